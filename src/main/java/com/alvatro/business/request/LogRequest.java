/*
 * Uploads client log text to /log/androidLog at low priority. createLog wraps the caller's text
 * with buildLogBody into a JSON object holding a device header string and the logs. The header is
 * built from a sorted map of channel, device ids, version, model, OS version, network type, screen
 * size and, when logged in, the merchant code. parseResponse turns the reply into an integer
 * status, treating an empty body as 200.
 */
package com.alvatro.business.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ChannelUtil;
import com.alvatro.business.util.LogUtil;
import com.alvatro.business.util.NetworkUtil;
import com.alvatro.business.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 客户端日志请求
 * @Title: LogRequest.java
 */

public class LogRequest extends ParamRequest<Integer> {


    /**
     * isSign and isZip are passed through to the base class. The URL never carries a query.
     */
    public LogRequest(String path, String body, ResultCallback<Integer> resultCallback,boolean isSign,boolean isZip) {
        super(path, body, resultCallback,isSign,isZip,false);
    }

    /**
     * body must be non-null because its length is read first.
     */
    public static LogRequest createLog(Context context,String body, ResultCallback<Integer> resultCallback) {
        if (body.length() > 1000) {
        }
        // The request body is the JSON wrapper from buildLogBody, not the raw log text.
        LogRequest request = new LogRequest("/log/androidLog", buildLogBody(context, body), resultCallback,true,false);

        request.setSigned(false);
        return request;
    }

    public static String buildLogBody(Context context, String body) {
        // TreeMap sorts the keys, so the header always lists them as app, imei, imsi, mac,
        // merchantCode, net, osver, scr, sid, ua, vercode, vername.
        TreeMap<String, String> params = new TreeMap<String, String>();
        String channel = ChannelUtil.getChannel();
        params.put("app", channel);

        String imei = AppUtil.getDeviceId(context);
        String imsi = AppUtil.getSubscriberId(context);
        params.put("imei", imei);
        params.put("imsi", imsi);
        params.put("sid", AppUtil.getUid(context));
        params.put("mac", AppUtil.getMacAddress(context));
        params.put("vername", AppUtil.getVersionName(context));
        params.put("vercode", String.valueOf(AppUtil.getVersionCode(context)));
        params.put("ua", AppUtil.getDeviceModel());
        params.put("osver", Build.VERSION.RELEASE);
        params.put("net", NetworkUtil.getNetworkType(context));
        params.put("scr", ScreenUtil.getScreenSize(context));
        // merchantCode is added only when an account exists; otherwise the key is simply left out
        // of the header.
        if(AccountManager.getInstance().getAccount()!=null)
        params.put("merchantCode", AccountManager.getInstance().getAccount().getMerchantCode());
        StringBuilder sb = new StringBuilder();
        // Entries are joined as key=value separated by commas with no escaping, e.g.
        // "app=x,imei=y". A null value is appended as the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entry.getKey()).append("=")
                    .append(entry.getValue());
        }

        // The header string and the caller's log text become two fields of one JSON object, so
        // org.json escapes any quotes in them.
        JSONObject jsonObj = new JSONObject();
        String logBody="";
        try {
            jsonObj.put("header", sb.toString());
            jsonObj.put("logs", body);
            logBody = jsonObj.toString();
            LogUtil.logTagged("log:",logBody);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return logBody;
    }

    @Override
    protected Response<Integer> parseResponse(NetworkResponse response,byte[] bytes) {
        try {
            String jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.log(jsonString);
            // An empty reply counts as status 200 without parsing; otherwise the status is the
            // reply's code field.
            if (jsonString != null && jsonString.equals("")) {
                return Response.success(Integer.valueOf(200),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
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

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.LOW;
    }

}
