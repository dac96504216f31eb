/*
 * Loads the merchant home page figures from /merchant/index and maps the reply's data object to
 * MerchantNumInfoBean. createIndex sends no parameters. parseResponse stores only the code and
 * returns the parsed bean for code 200 or null for other codes. Any exception is printed and
 * turned into a ParseError with no cause.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.MerchantNumInfoBean;

import java.util.Map;

/**
 * @Description: 首页商户信息
 * @Title: MerchantIndexRequest.java
 */

public class MerchantIndexRequest extends ParamRequest<MerchantNumInfoBean> {

    public MerchantIndexRequest(String path,Map<String, String> params,
                                ResultCallback<MerchantNumInfoBean> resultCallback) {
        super(path, params, resultCallback);
    }
    public static MerchantIndexRequest createIndex(ResultCallback<MerchantNumInfoBean> resultCallback) {


        // null parameters: the request carries no form fields of its own.
        return new MerchantIndexRequest("/merchant/index",null,resultCallback);
    }

    @Override
    protected Response<MerchantNumInfoBean> parseResponse(NetworkResponse response, byte[] bytes) {
        String jsonString = null;
        try {
            jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers));

            JsonElement json = jsonParser.parse(jsonString);
            int code = json.getAsJsonObject().get("code").getAsInt();
            // Only the code is stored; msg is not read.
            setCode(code);
            if (code == 200) {
                JsonObject object = json.getAsJsonObject().getAsJsonObject("data");
                MerchantNumInfoBean numInfo = gson.fromJson(object,MerchantNumInfoBean.class);

                return Response.success(numInfo,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            // A non-200 code is delivered as a success with null, and the caller learns the reason
            // from the stored code.
            return Response.success(null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the ParseError carries no cause.
        return Response.error(new ParseError());
    }


}
