/*
 * Fetches the full city list and turns the JSON reply into a list of CityBean. The constructor
 * passes the "/city/queryAll" path and no parameter map to ParamRequest. parseResponse stores code
 * and msg and delivers the list for code 200, null for other codes, and a ParseError when reading
 * fails.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.CityBean;
import com.alvatro.business.util.LogUtil;

import java.util.List;

public class CityListRequest extends ParamRequest<List<CityBean>> {
    public CityListRequest(ResultCallback<List<CityBean>> callback) {
        super("/city/queryAll",null, callback);
    }

    /**
     * Unlike the config and coupon factories, this one leaves caching at its default.
     */
    public static CityListRequest queryCities(ResultCallback<List<CityBean>> callback) {
        return new CityListRequest(callback);
    }
    

    @Override
    protected Response<List<CityBean>> parseResponse(NetworkResponse response, byte[] bytes) {
        // deliveryResponse带着我们要定义的泛型 ，此泛型就是最终解析到的数据
        Response<List<CityBean>> deliveryResponse = null;
        try {
            // 此处我们在解释网络号返回的json,数组中存放的对象
            String jsonString = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("城市返回json："+jsonString);
            // Parse errors are caught and a ParseError is returned. A missing "data" or "citys"
            // ends up there too.
            JsonObject root = jsonParser.parse(jsonString).getAsJsonObject();
            int code = root.get("code").getAsInt();
            // msg is read before setCode, so a reply without "msg" leaves the stored code
            // unchanged and ends in the catch.
            setMessage(root.get("msg").getAsString());
            setCode(code);
            if (code == 200) {
                JsonObject body = root.getAsJsonObject("data");
                JsonArray array = body.getAsJsonArray("citys");
                // For {"code":200,"msg":"","data":{"citys":[{..}]}} this gives a one-element list;
                // the TypeToken supplies the generic List<CityBean> type.
                List<CityBean> cities = gson.fromJson(array, new TypeToken<List<CityBean>>() {
                }.getType());
                deliveryResponse = Response.success(cities, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // Other codes still count as a Volley success; the null value together with the
                // stored code tells the caller the query failed.
                deliveryResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        return deliveryResponse;

    }

    @Override
    public Object getSelf() {
    	return this;
    }
}
