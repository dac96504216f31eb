/*
 * Posts a ticket and a base64 image to a server path chosen by the caller and returns the logo URL
 * the server reports. The constructor builds the URL and marks the request unsigned. getParams
 * supplies the form fields in a sorted map, plus a signx value computed from them.
 * parseNetworkResponse stores the code and the optional msg on the request. It yields the
 * data.logoUrl string only for code 200 with a data object, and otherwise a success carrying null.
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
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: Handle avatar upload request
 */

public class AvatarUploadRequest extends ApiJsonRequest<String> {
    /**
     * Sent unchanged as the base64Img form field; a null value becomes an empty string in
     * getParams.
     */
    private String base64Img;
    private String ticket;

    /**
     * path is appended directly to UhuiApplication.getServerUrl() with no separator added, so it
     * must carry its own leading slash if the server needs one.
     */
    public AvatarUploadRequest(String ticket,String base64Img,String path, ResultCallback<String> resultCallback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl() + path, resultCallback);
        this.ticket=ticket;
        this.base64Img = base64Img;
        setSigned(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("上传头像返回json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            // msg is read only when present, so a reply with just code and data still parses here.
            if(json.getAsJsonObject().has("msg"))
            {
                String message = json.getAsJsonObject().get("msg").getAsString();
                setMessage(message);
            }
            setCode(code);
            // A 200 code without a data object also ends at the null success below, the same as
            // any non-200 code.
            if (code == 200&&json.getAsJsonObject().has("data")) {
                JsonObject data = json.getAsJsonObject().getAsJsonObject("data");
                String picUrl = data.get("logoUrl").getAsString();
                return Response.success(picUrl,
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
        // Nulls are replaced with empty strings, so both keys always reach the signer and the form
        // body.
        params.put("ticket", ticket!=null?ticket:"");
        params.put("base64Img", base64Img != null ? base64Img : "");
        // The signature is computed before signx is inserted, so it covers only base64Img and
        // ticket, in TreeMap key order.
        params.put("signx", RequestSigner.sign(params));
        return params;
    }


    @Override
    public Object getSelf() {
        return this;
    }

}
