/*
 * Loads one page of followers from /fans/queryAll and maps the reply's data object to a FansBean.
 * createPage sets a fixed page size of 10 and the requested index, and signs only the first page.
 * parseResponse receives the body bytes from ParamRequest, stores code and msg, and deserializes
 * data with Gson when the code is 200.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.FansBean;
import com.alvatro.business.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 粉丝列表接口
 * @Title: FansListRequest.java
 * @Package com.alvatro.business.request
 */

public class FansListRequest extends ParamRequest<FansBean> {

    public FansListRequest(Map<String, String> params,
                              ResultCallback<FansBean> resultCallback) {
        super("/fans/queryAll", params, resultCallback);
    }

    public static FansListRequest createPage(int pageIndex, ResultCallback<FansBean> resultCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // Page size is fixed at 10; pageIndex is sent as its decimal string, e.g. 2 becomes "2".
        params.put("pageSize", String.valueOf(10));
        params.put("pageIndex", String.valueOf(pageIndex));

        FansListRequest request = new FansListRequest(params, resultCallback);
        // Index 0 is explicitly signed and every later index explicitly unsigned.
        if (pageIndex == 0) {
            request.setSigned(true);
        } else {
            request.setSigned(false);
        }
        return request;
    }

    @Override
    protected Response<FansBean> parseResponse(NetworkResponse response, byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("粉丝json："+jsonString);
            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            String message = json.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(message);
            if (code == 200) {
                JsonObject object = json.getAsJsonObject().getAsJsonObject("data");
                // Gson maps the fields of the data object onto FansBean by name.
                FansBean userPageBeans = gson.fromJson(object,FansBean.class);
                return Response.success(userPageBeans,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // Any exception, including a missing code or msg field, is printed and turned into a
            // ParseError.
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        return null;
    }

    @Override
    public Object getSelf() {
        return this;
    }


}
