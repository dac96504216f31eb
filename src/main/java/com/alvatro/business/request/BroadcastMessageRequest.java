/*
 * Posts a text message to /message/sendToAll for every follower and returns the server's msg on
 * success. createBroadcast builds the request and marks it unsigned. getParams adds the content,
 * the current account's ticket when an account exists, and a signx over those.
 * parseNetworkResponse stores code and msg, returning msg as the result for code 200 and a null
 * success otherwise.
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
 * @Description: 粉丝群发通知
 * @Title: BroadcastMessageRequest.java
 * @Package com.alvatro.business.request
 */

public class BroadcastMessageRequest extends ApiJsonRequest<String> {
    /**
     * Message text sent as the content field; read only when getParams runs.
     */
    String content;
    public BroadcastMessageRequest(String content,ResultCallback<String> resultCallback) {
        super(Request.Method.POST,UhuiApplication.getServerUrl() + "/message/sendToAll", resultCallback);
        this.content=content;
    }

    /**
     * Preferred entry point: the plain constructor leaves the signed flag at the base class
     * default, while this factory sets it to false.
     */
    public static BroadcastMessageRequest createBroadcast( String content, ResultCallback<String> resultCallback) {
        BroadcastMessageRequest request = new BroadcastMessageRequest(content,resultCallback);
        request.setSigned(false);
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("群发json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            // msg is read without a has check, so replies are expected to always include it,
            // unlike AvatarUploadRequest.
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            // On code 200 the result value is the server's msg string itself; no data object is
            // read.
            if (code == 200) {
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
        // content is stored as given; a TreeMap accepts a null value, so null is not replaced
        // here.
        params.put("content",content);
        AccountBean account = AccountManager.getInstance().getAccount();
        // With no logged-in account the ticket key is absent, and signx is computed over content
        // alone.
        if (account != null) {
            params.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        }
        params.put("signx", RequestSigner.sign(params));
        return params;
    }
    @Override
    public Object getSelf() {
        return this;
    }

}
