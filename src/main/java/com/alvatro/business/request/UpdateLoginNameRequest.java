/*
 * Changes the merchant's login phone number using a verification code. updateLoginName stores tel,
 * captcha and type and turns caching off. getParams combines them with the account ticket into a
 * sorted map and signs it. parseNetworkResponse stores code and msg and delivers "200" for code
 * 200 or null otherwise.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 修改登录手机号
 */
public class UpdateLoginNameRequest extends ApiJsonRequest<String> {

    /**
     * Public and set by updateLoginName; read only when getParams runs, so their values at send
     * time are what the server receives.
     */
    public String tel;
    public String captcha;
    public String type;

    public UpdateLoginNameRequest(ResultCallback<String> callback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl()+"/merchant/updateLoginName", callback);
    }

    public static UpdateLoginNameRequest updateLoginName(String tel,String captcha,String type, ResultCallback<String> callback) {
        UpdateLoginNameRequest request = new UpdateLoginNameRequest(callback);
        request.tel = tel;
        request.captcha = captcha;
        request.type = type;
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
       Response<String> deliveryResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("修改手机号json："+jsonString);
            JsonElement jsonElement = jsonParser.parse(jsonString);
            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
            String msg = jsonElement.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(msg);
            if(code==200){
                // The "200" string only marks success; nothing else from the reply is delivered.
                deliveryResponse = Response.success("200", HttpHeaderParser.parseCacheHeaders(response));
            }else{
                deliveryResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Only these two exception types are mapped to a ParseError in this method.
            deliveryResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            deliveryResponse = Response.error(new ParseError(e));
        }
        return deliveryResponse;
    }

    @Override
    protected Map<String, String> getParams() {
        // TreeMap accepts null values, and sign appends a null value as the text "null", so an
        // unset field still produces a signature.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tel", tel);
        params.put("captcha", captcha);
        params.put("type", type);
        AccountBean account = AccountManager.getInstance().getAccount();
        // Without an account no ticket key is sent; a null ticket becomes an empty string.
        if(account!=null){
            params.put("ticket", account.getTicket()==null?"":account.getTicket());
        }
        // The signed keys, in sorted order, are captcha, imei, tel, ticket, type and versionCode;
        // signx is added afterwards and is not signed.
        params.put("signx", ApiUrls.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
