/*
 * Changes the merchant's password and ends the local session when the server accepts it.
 * changePassword stores both passwords. getParams encrypts each with CryptoUtil, adds the account
 * ticket and signs the map. parseNetworkResponse records code and msg, logs out through
 * AccountManager when code is 200, then delivers "200", or null for any other code.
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
import com.alvatro.business.util.CryptoUtil;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 修改密码
 */
public class ChangePasswordRequest extends ApiJsonRequest<String> {

    /**
     * Plain values held until getParams runs; both must be non-null by then, since getBytes is
     * called on them.
     */
    public String oldPassword;
    public String newPassword;

    public ChangePasswordRequest(ResultCallback<String> callback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl()+"/merchant/changePassword", callback);
    }

    public static ChangePasswordRequest changePassword(String old,String newPass, ResultCallback<String> callback) {
        ChangePasswordRequest request = new ChangePasswordRequest(callback);
        request.oldPassword = old;
        request.newPassword = newPass;
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
       Response<String> deliveryResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("修改密码json："+jsonString);
            JsonElement jsonElement = jsonParser.parse(jsonString);
            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
            String msg = jsonElement.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(msg);
            if(code==200){
                // Logout happens while the response is parsed, before the callback receives the
                // success, so the callback already finds the account logged out.
                AccountManager.getInstance().logout();
                deliveryResponse = Response.success("200", HttpHeaderParser.parseCacheHeaders(response));
            }else{
                deliveryResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            deliveryResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            deliveryResponse = Response.error(new ParseError(e));
        }
        return deliveryResponse;
    }

    @Override
    protected Map<String, String> getParams() {
        // The account is read when the parameters are built, not when the request was created.
        AccountBean account = AccountManager.getInstance().getAccount();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("oldPwd", CryptoUtil.encrypt(oldPassword.getBytes()));
        params.put("newPwd", CryptoUtil.encrypt(newPassword.getBytes()));
        // Without an account no ticket key is sent; an account with a null ticket sends an empty
        // string instead.
        if(account!=null){
            params.put("ticket", account.getTicket()==null?"":account.getTicket());
        }
        // The signature covers imei, newPwd, oldPwd, ticket and versionCode in that sorted order;
        // signx itself is added afterwards and is not signed.
        params.put("signx", ApiUrls.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
