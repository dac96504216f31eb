/*
 * Removes one product from the merchant's list. deleteProduct stores the product id and turns
 * caching off. getParams sends that id with the account ticket and a signature.
 * parseNetworkResponse stores code and msg and, on code 200, delivers the same product id so the
 * callback knows which item was removed, or null for other codes.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 移除商品
 */
public class DeleteProductRequest extends ApiJsonRequest<String> {

    /**
     * Set by deleteProduct; read both when the form is built and when the success value is
     * delivered.
     */
    String productId;

    public DeleteProductRequest(ResultCallback<String> callback) {
        super(Request.Method.POST, UhuiApplication.getServerUrl()+"/merchant/deleteProduct", callback);
    }

    public static DeleteProductRequest deleteProduct(String productId, ResultCallback<String> callback) {
        DeleteProductRequest request = new DeleteProductRequest(callback);
        request.setShouldCache(false);
        request.productId = productId;
        return request;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
       Response<String> deliveryResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.logWarning("删除商品json："+jsonString);
            JsonElement jsonElement = jsonParser.parse(jsonString);
            int code = jsonElement.getAsJsonObject().get("code").getAsInt();
            String msg = jsonElement.getAsJsonObject().get("msg").getAsString();
            setCode(code);
            setMessage(msg);
            if(code==200){
                // The id comes from the request's own field; the reply body is not read for it.
                deliveryResponse = Response.success(productId, HttpHeaderParser.parseCacheHeaders(response));
            }else{
                deliveryResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Only these two exception types are mapped to a ParseError in this method.
            deliveryResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            deliveryResponse = Response.error(new ParseError(e));
        }
        return deliveryResponse;
    }

    @Override
    protected Map<String, String> getParams() {
        TreeMap<String, String> params = new TreeMap<>();
        AccountBean account = AccountManager.getInstance().getAccount();
        // No ticket key is sent without an account; a null ticket is sent as an empty string.
        if(account!=null){
            params.put("ticket", account.getTicket()==null?"":account.getTicket());
        }
        params.put("merchantProductId", productId);
        // Signed in sorted key order over imei, merchantProductId, ticket and versionCode; signx
        // is added after and is not itself signed.
        params.put("signx", ApiUrls.sign(params));
        return params;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
