/*
 * Posts to /merchant/logout using the current account's ticket and returns the server's msg on
 * success. createLogout builds the request unsigned, and getParams reads the ticket from
 * AccountManager at send time and adds signx. parseNetworkResponse stores code and msg, returning
 * msg for code 200 and a null success otherwise.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: Handle logout request
 */
public class LogoutRequest extends ApiJsonRequest<String> {

    public LogoutRequest(ResultCallback<String> resultCallback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl() + "/merchant/logout", resultCallback);
    }

    /**
     * Preferred entry point; it marks the request unsigned, which the plain constructor does not.
     */
    public static LogoutRequest createLogout(ResultCallback<String> resultCallback) {
        LogoutRequest request = new LogoutRequest(resultCallback);
        request.setSigned(false);
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("退出返回json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            if (code == 200) {
                // The result value on success is the server's msg text; no data object is read.
                return Response.success(message,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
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
        // The ticket is taken from the account held when the request is sent, not when it was
        // created.
        AccountBean account = AccountManager.getInstance().getAccount();
        if (account != null) {
            params.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        }
        // With no account the map is empty when signed, so the form carries only signx.
        params.put("signx", RequestSigner.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }

}
