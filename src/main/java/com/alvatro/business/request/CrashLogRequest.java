package com.alvatro.business.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * @Description: Uploads crash logs
 */

public class CrashLogRequest extends ParamRequest<Integer> {

    /**
     * All flags are forwarded unchanged to the base class.
     */
    public CrashLogRequest(String path, String body, ResultCallback<Integer> resultCallback,boolean isSign,boolean isZip,boolean gzipUrl) {
        super(path, body, resultCallback,isSign,isZip,gzipUrl);
    }

    /**
     * body must be non-null because its length is read first. Unlike LogRequest, it is sent as
     * given with no device header. It is signed, not zipped, and its URL carries no query.
     */
    public static CrashLogRequest createCrashLog(Context context, String body, ResultCallback<Integer> resultCallback) {
        if (body.length() > 1000) {
        }
        CrashLogRequest request = new CrashLogRequest("/log/androidCrashLog", body, resultCallback,true,false,false);


        return request;
    }



    @Override
    protected Response<Integer> parseResponse(NetworkResponse response,byte[] bytes) {
        try {
            String jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.log(jsonString);
            // An empty response body counts as success code 200. Otherwise the "code" field is
            // returned, whatever its value.
            if (jsonString != null && jsonString.equals("")) {
                return Response.success(Integer.valueOf(200),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else  {
                int status = jsonParser.parse(jsonString)
                        .getAsJsonObject().get("code").getAsInt();
                return Response.success(status,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * LOW priority lets Volley take higher-priority queued requests ahead of crash uploads.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.LOW;
    }

}
