/*
 * Asks the server to send a verification code to a phone number. requestCaptcha fills tel and
 * busyType and turns caching off. getParams later builds a sorted, signed form map from them, and
 * parseNetworkResponse stores code and msg and delivers the string "200" on success or null for
 * any other code.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 获取验证码
 */
public class CaptchaRequest extends ApiJsonRequest<String> {
    /**
     * Set by requestCaptcha and read only when getParams builds the form, so they must be set
     * before the request is sent; busyType defaults to 0 otherwise.
     */
    String tel;
    int busyType;

    public CaptchaRequest(ResultCallback<String> callback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl()+"/common/getCaptcha", callback);
    }

    public static CaptchaRequest requestCaptcha(String tel, int busyType, ResultCallback<String> callback) {
        CaptchaRequest request = new CaptchaRequest(callback);
        request.tel = tel;
        request.busyType = busyType;
        // With caching off, Volley neither serves nor stores a cached reply, so each request
        // reaches the server.
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
       Response<String> deliveryResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("验证码返回json："+jsonString);
            JsonElement jsonElement = jsonParser.parse(jsonString);
            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
            String msg = jsonElement.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(msg);
            if(code==200){
                // The literal "200" is only a success marker; nothing else from the reply is
                // delivered.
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
        // A TreeMap keeps keys sorted, so sign concatenates them in a fixed order: busyType, imei,
        // tel, versionCode.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tel", tel);
        params.put("busyType", String.valueOf(busyType));
        // signx is added after sign returns, so it is not part of the signed text.
        params.put("signx", ApiUrls.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
