/*
 * Posts merchant credentials to /merchant/login and deserializes the reply's data object into
 * CommonLogin. createLogin fills the public fields and marks the request unsigned. getParams reads
 * those fields at send time, encrypts the password and appends signx. parseNetworkResponse stores
 * code and msg. It returns the parsed login for code 200 and a null success otherwise, so callers
 * must check the stored code.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.bean.CommonLogin;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.CryptoUtil;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: Handle login request
 */
public class LoginRequest extends ApiJsonRequest<CommonLogin> {
    /**
     * Set by createLogin and read only when getParams builds the form, so changes before sending
     * still take effect.
     */
    public String loginName;
    public String password;

    public LoginRequest(ResultCallback<CommonLogin> resultCallback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl() + "/merchant/login", resultCallback);
    }

    /**
     * Preferred entry point, since the constructor alone leaves both credential fields null.
     */
    public static LoginRequest createLogin(String loginName,
                                        String password, ResultCallback<CommonLogin> resultCallback) {
        LoginRequest request = new LoginRequest(resultCallback);
        request.loginName = loginName;
        request.password = password;
        request.setSigned(false);
        return request;
    }

    @Override
    protected Response<CommonLogin> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("登录返回json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            // msg is read unconditionally, so a reply is expected to carry both code and msg.
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            if (code == 200) {
                // For code 200, data must be a JSON object; getAsJsonObject is called on it
                // directly.
                JsonElement data = json.getAsJsonObject().get("data");
                JsonObject jsonObject = data.getAsJsonObject();
                CommonLogin object = gson.fromJson(jsonObject,CommonLogin.class);

                return Response.success(object,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            // Any non-200 code still arrives as a success with a null body; the reason is
            // available through the stored code and message.
            return Response.success(null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("loginName", loginName);
        // password must be non-null; its bytes in the platform default charset are passed to
        // CryptoUtil.encrypt and the result is sent.
        params.put("password", CryptoUtil.encrypt(password.getBytes()));
        // signx covers loginName and the encrypted password, taken in key order before signx
        // itself is added.
        params.put("signx", RequestSigner.sign(params));
        return params;
    }


    @Override
    public Object getSelf() {
        return this;
    }

}
