/*
 * Uploads a product image and its introduction text for a merchant product id, as a signed form
 * POST to /merchant/addProduct. create fills the three fields and turns off Volley caching, and
 * getParams sends them with the ticket and signx. On code 200, parseNetworkResponse builds a
 * CommodityBean from the reply's data object.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.CommodityBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class AddProductRequest extends ApiJsonRequest<CommodityBean> {
	
	String base64Img;
	String introduce;
	String merchantProductId;
	
	/**
	 * Fields are set after construction, so the constructor alone leaves them null and caching on.
	 */
	public static AddProductRequest create(String merchantProductId, String base64Img, String introduce, ResultCallback<CommodityBean> listener) {
		AddProductRequest request = new AddProductRequest(listener);
		request.setShouldCache(false);
		request.base64Img = base64Img;
		request.introduce = introduce;
		request.merchantProductId = merchantProductId;
		
		return request;
	}

	public AddProductRequest(ResultCallback<CommodityBean> listener) {
		super(Method.POST, UhuiApplication.getServerUrl() + "/merchant/addProduct", listener);
	}
	
	@Override
	protected Response<CommodityBean> parseNetworkResponse(
			NetworkResponse response) {
		Response<CommodityBean> result;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("添加商品json：" + json);

			JsonElement element = jsonParser.parse(json);
			int code = element.getAsJsonObject().get("code").getAsInt();
			String msg = element.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);

			if (code == 200) {
				CommodityBean bean = new CommodityBean();
				// The introduction is copied from this request, not from the reply; the image URL
				// and product id come from data.
				bean.setIntroduce(introduce);
				JsonObject dataJson=element.getAsJsonObject().getAsJsonObject("data");
				bean.setImageUrlView(dataJson.get("imageUrlView").getAsString());
				// The product id is taken from the reply, not from the merchantProductId field
				// that was sent.
				bean.setMerchantProductId(dataJson.get("merchantProductId").getAsString());
				result = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				// Other codes deliver a null bean, with the reason kept in getMessage.
				result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException jsonException) {
			result = Response.error(new ParseError(jsonException));
		}

		return result;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new TreeMap<String, String>();
		
		AccountBean account = AccountManager.getInstance().getAccount();
        // With no signed-in account the ticket key is left out; a null ticket is sent as an empty
        // string.
        if (account != null) {
        	map.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        }

        map.put("base64Img", base64Img);
		map.put("introduce", introduce);
		map.put("merchantProductId", merchantProductId);
		// signx goes in last, after all other fields are in the sorted map handed to ApiUrls.sign.
		map.put("signx", ApiUrls.sign(map));
		
		return map;
	}

	@Override
	public Object getSelf() {
		return this;
	}
}
