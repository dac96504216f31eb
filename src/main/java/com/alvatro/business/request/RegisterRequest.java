/*
 * Posts a phone number, verification code and password to /merchant/register and deserializes the
 * reply's data object into CommonLogin. createRegister fills the public fields and marks the
 * request unsigned. getParams reads them at send time, encrypts the password and appends signx.
 * parseNetworkResponse stores code and msg, returning the parsed result for code 200 and a null
 * success otherwise.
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
 * @Description: Handle registration request
 */

public class RegisterRequest extends ApiJsonRequest<CommonLogin> {
    /**
     * These fields are set by createRegister and read only when getParams builds the form.
     */
    public String telephone;
    public String captcha;
    public String password;

    public RegisterRequest(ResultCallback<CommonLogin> resultCallback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl() + "/merchant/register", resultCallback);
    }

    /**
     * Preferred entry point, since the constructor alone leaves telephone, captcha and password
     * null.
     */
    public static RegisterRequest createRegister(String telephone,
                                              String captcha, String password,
                                              ResultCallback<CommonLogin> resultCallback) {
        RegisterRequest request = new RegisterRequest(resultCallback);
        request.telephone = telephone;
        request.captcha = captcha;
        request.password = password;
        // Marked unsigned here, while getParams still adds a signx value to the form.
        request.setSigned(false);
        return request;
    }

    @Override
    protected Response<CommonLogin> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("注册返回json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            // msg is read unconditionally, so the reply is expected to include it with code.
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            if (code == 200) {
                // For code 200, data must be a JSON object; it is converted with getAsJsonObject
                // before Gson maps it.
                JsonElement data = json.getAsJsonObject().get("data");
                JsonObject jsonObject = data.getAsJsonObject();
                CommonLogin object = gson.fromJson(jsonObject,CommonLogin.class);

                return Response.success(object,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            // A non-200 code still arrives as a success with null; the cause is in the stored code
            // and message.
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
        // TreeMap orders the keys as captcha, password, telephone, and signx is computed over them
        // in that order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("telephone", telephone);
        params.put("captcha", captcha);
        // password must be non-null; its default-charset bytes are encrypted by CryptoUtil and
        // only the result is sent.
        params.put("password", CryptoUtil.encrypt(password.getBytes()));
        // signx is computed before it is inserted, so it covers only the three registration
        // fields.
        params.put("signx", RequestSigner.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }

}
