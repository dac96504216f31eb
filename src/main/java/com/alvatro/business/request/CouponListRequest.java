/*
 * Fetches one page of coupons filtered by type and status and maps the reply's "data" object onto
 * a CouponListBean. queryCoupons turns its int arguments into string parameters for the
 * "/coupon/queryAll" path. parseResponse stores code and msg, deserializes "data" with Gson for
 * code 200 and delivers null otherwise.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.CouponListBean;
import com.alvatro.business.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡券列表
 */
public class CouponListRequest extends ParamRequest<CouponListBean> {
    
    public CouponListRequest(Map<String, String> params,ResultCallback<CouponListBean> callback) {
        super("/coupon/queryAll",params, callback);
    }

    public static CouponListRequest queryCoupons(int type,int state,int pageIndex,int pageSize, ResultCallback<CouponListBean> callback) {
        Map<String, String> para = new HashMap<>();
        // Each int becomes its decimal string, and state is sent under the key "status"; for type
        // 1, state 0, page 2 of size 20 the map holds pageIndex=2, pageSize=20, status=0, type=1.
        para.put("pageIndex", String.valueOf(pageIndex));
        para.put("pageSize", String.valueOf(pageSize));
        para.put("status", String.valueOf(state));
        para.put("type", String.valueOf(type));
        CouponListRequest request = new CouponListRequest(para, callback);
        // Only the first page, pageIndex 0, keeps Volley caching at its default; every later page
        // is fetched from the server.
        if(pageIndex!=0){
            request.setShouldCache(false);
        }
        return request;
    }

    @Override
    protected Response<CouponListBean> parseResponse(NetworkResponse response,byte[] bytes) {
        // deliveryResponse带着我们要定义的泛型 ，此泛型就是最终解析到的数据
        Response<CouponListBean> deliveryResponse = null;
        try {
            String jsonString = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("优惠券列表json："+jsonString);
            JsonObject root = jsonParser.parse(jsonString).getAsJsonObject();
            int code = root.get("code").getAsInt();
            // The code is stored before msg is read, so a reply without "msg" still updates the
            // code before the catch returns a ParseError.
            setCode(code);
            // msg is read with getAsString(), so a missing or
            // non-string "msg" falls into the catch below.
            setMessage(root.get("msg").getAsString());
            // A non-200 code delivers success(null), as the other requests do.
            if (code == 200) {
                JsonObject body = root.getAsJsonObject("data");
                // Gson maps the whole "data" object onto the bean's fields; a missing "data" gives
                // a null bean rather than an error.
                CouponListBean couponList = gson.fromJson(body, CouponListBean.class);
                deliveryResponse = Response.success(couponList, HttpHeaderParser.parseCacheHeaders(response));
            } else {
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
