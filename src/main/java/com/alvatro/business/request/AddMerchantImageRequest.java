/*
 * Uploads a merchant image, given as a Base64 string, in a signed form POST to
 * /merchant/addMerchantImg. The create factory sets the image and turns off Volley caching, and
 * getParams sends ticket, base64Img and signx. parseNetworkResponse keeps code and msg and, on
 * code 200, builds an ImageBean from data.imageUrlView and data.imageId.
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
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class AddMerchantImageRequest extends ApiJsonRequest<ImageBean> {
	String base64Img;
	
	/**
	 * Use this rather than the constructor alone, which leaves base64Img null and Volley caching
	 * on.
	 */
	public static AddMerchantImageRequest create(String base64Img, ResultCallback<ImageBean> listener) {
		AddMerchantImageRequest request = new AddMerchantImageRequest(listener);
		request.setShouldCache(false);
		request.base64Img = base64Img;
		return request;
	}

	public AddMerchantImageRequest(ResultCallback<ImageBean> listener) {
		super(Method.POST, UhuiApplication.getServerUrl() + "/merchant/addMerchantImg", listener);
	}
	
	@Override
	protected Response<ImageBean> parseNetworkResponse(
			NetworkResponse response) {
		Response<ImageBean> result;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("添加店名图片json：" + json);

			JsonElement element = jsonParser.parse(json);
			int code = element.getAsJsonObject().get("code").getAsInt();
			String msg = element.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);

			// Only code 200 reads the data object; any other code is delivered as a null
			// ImageBean, with the reason kept in getMessage.
			if (code == 200) {
				JsonObject data = element.getAsJsonObject().getAsJsonObject("data");
				
				ImageBean bean = new ImageBean();
				bean.setImageUrl(data.get("imageUrlView").getAsString());
				bean.setImageId(data.get("imageId").getAsString());
				result = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
			} else {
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
        // With no signed-in account the ticket key is left out entirely; a null ticket is sent as
        // an empty string.
        if (account != null) {
        	map.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        }

        map.put("base64Img", base64Img);
		// Added last, so ApiUrls.sign is given the sorted map that already holds the ticket and
		// the image.
		map.put("signx", ApiUrls.sign(map));
		
		return map;
	}

	@Override
	public Object getSelf() {
		return this;
	}
}
