/*
 * Queries the merchant's sales listings from /bizinfo/queryMySales with paging, status, sort and
 * date filters, and maps the reply's data object to MarketInfoListBean. createSalesQuery turns
 * every argument into a form parameter and marks pages after the first as unsigned. parseResponse
 * stores only the code and, for code 200, deserializes data with Gson.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.MarketInfoListBean;
import com.alvatro.business.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 营销列表接口
 * @Title: MarketInfoListRequest.java
 * @Package com.alvatro.business.request
 */

public class MarketInfoListRequest extends ParamRequest<MarketInfoListBean> {

    public MarketInfoListRequest(Map<String, String> params,
                                    ResultCallback<MarketInfoListBean> resultCallback) {
        super("/bizinfo/queryMySales", params, resultCallback);
    }

    /**
     * The int arguments are sent as decimal strings; startDate and endDate are passed as given,
     * and a null value stays null in the HashMap.
     */
    public static MarketInfoListRequest createSalesQuery(String startDate,String endDate,int status,int orderBy,int sort,int pageIndex, int pageSize, ResultCallback<MarketInfoListBean> resultCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status",String.valueOf(status));
        params.put("orderBy",String.valueOf(orderBy));
        params.put("sort",String.valueOf(sort));
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        MarketInfoListRequest request = new MarketInfoListRequest(params, resultCallback);
        // Only pages after the first are explicitly marked unsigned; page 0 keeps whatever signed
        // setting ParamRequest starts with.
        if (pageIndex != 0) {
            request.setSigned(false);
        }
        return request;
    }

    @Override
    protected Response<MarketInfoListBean> parseResponse(NetworkResponse response, byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("营销列表json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            // Unlike the fans list, msg is never read here, so the stored message is not updated.
            int code = json.getAsJsonObject().get("code").getAsInt();
            setCode(code);
            if (code == 200) {
                JsonObject object = json.getAsJsonObject().getAsJsonObject("data");
                // Gson maps the data object's fields onto MarketInfoListBean by name.
                MarketInfoListBean salesPage = gson.fromJson(object,MarketInfoListBean.class);
                return Response.success(salesPage,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // Any exception, including a missing code field or non-object data, is printed and
            // reported as a ParseError.
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        return null;
    }


}
