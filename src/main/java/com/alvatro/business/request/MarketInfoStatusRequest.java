/*
 * Sends a status update for one sales entry to /bizinfo/updateStatus and, on success, hands the
 * same bean back to the callback. createStatusUpdate takes the id from the bean, always sends
 * status "1", and keeps the bean on the request. parseResponse stores only the code and returns
 * that bean for code 200 or null for other codes. Any exception is printed and reported as a
 * ParseError with no cause.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.alvatro.business.bean.MarketInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Handle status change for market request
 */

public class MarketInfoStatusRequest extends ParamRequest<MarketInfoBean> {
    /**
     * Set by createStatusUpdate and returned unchanged on success; the server reply does not
     * modify it.
     */
    MarketInfoBean marketInfo;

    public MarketInfoStatusRequest(String path,Map<String, String> params,
                                      ResultCallback<MarketInfoBean> resultCallback) {
        super(path,params,resultCallback);
    }

    public static MarketInfoStatusRequest createStatusUpdate(MarketInfoBean bean, ResultCallback<MarketInfoBean> resultCallback){
        Map<String, String> params = new HashMap<String, String>();
        // bean must be non-null; salesID is read from it.
        params.put("salesID", bean.getSalesId());
        params.put("status", "1");

        MarketInfoStatusRequest request = new MarketInfoStatusRequest("/bizinfo/updateStatus",params,resultCallback);
        request.marketInfo = bean;
        return request;
    }

    @Override
    protected Response<MarketInfoBean> parseResponse(NetworkResponse response, byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            setCode(code);
            if (code == 200) {
                // The result is the local bean, not data from the server.
                return Response.success(marketInfo,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the error carries no cause, so the printed trace is the
        // only detail.
        return Response.error(new ParseError());
    }
}
