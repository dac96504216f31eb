/*
 * Requests the business areas of one region and turns the JSON reply into a list of BussAreaBean.
 * queryByRegion puts the region code into a parameter map and passes the "/bussarea/queryAll" path
 * to ParamRequest. parseResponse reads code and msg, stores them with setCode and setMessage, and
 * delivers the list only when code is 200.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.BussAreaBean;
import com.alvatro.business.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BussAreaListRequest extends ParamRequest<List<BussAreaBean>> {
    public BussAreaListRequest(String uri, Map<String, String> params, ResultCallback<List<BussAreaBean>> callback) {
        super(uri, params, callback);
    }

    /** 查询地区对应的商圈 */
    public static BussAreaListRequest queryByRegion(String regionCode, ResultCallback<List<BussAreaBean>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("regionCode", regionCode);
        return new BussAreaListRequest("/bussarea/queryAll", map, callback);
    }
    

    @Override
    protected Response<List<BussAreaBean>> parseResponse(NetworkResponse response, byte[] bytes) {
        // deliveryResponse带着我们要定义的泛型 ，此泛型就是最终解析到的数据
        Response<List<BussAreaBean>> deliveryResponse = null;
        try {
            // Decodes the bytes handed in, not response.data, using the charset named in the
            // response headers.
            String jsonString = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("商圈json："+jsonString);
            JsonObject root = jsonParser.parse(jsonString).getAsJsonObject();
            // Any parse failure, such as a missing "code" or "data", is caught below and the
            // method returns a ParseError.
            int code = root.get("code").getAsInt();
            // If "msg" is absent this line throws before setCode runs, so neither value is stored
            // and the catch returns a ParseError.
            setMessage(root.get("msg").getAsString());
            setCode(code);
            if (code == 200) {
                JsonObject body = root.getAsJsonObject("data");
                JsonArray array = body.getAsJsonArray("bussAreas");
                // The TypeToken supplies the generic List type that erasure would lose. For
                // {"code":200,"data":{"bussAreas":[{..},{..}]}} this yields a two-item list; an
                // empty array gives an empty list, and a missing "bussAreas" gives a null list,
                // since Gson returns null for a null element.
                List<BussAreaBean> areas = gson.fromJson(array, new TypeToken<List<BussAreaBean>>() {
                }.getType());
                deliveryResponse = Response.success(areas, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // A non-200 code is still a Volley success carrying null; callers tell it apart by
                // the stored code and message.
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
