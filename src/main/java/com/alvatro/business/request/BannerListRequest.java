/*
 * Fetches the slider banners with a GET that ParamRequest builds from a short path plus the common
 * query parameters. The data.bannerList array of the JSON reply is turned into SliderBean objects
 * with Gson.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.SliderBean;

import java.util.List;
import java.util.Map;

public class BannerListRequest extends ParamRequest<SliderBean> {

	public BannerListRequest(String url, Map<String, String> params, ResultCallback<SliderBean> listener) {
		super(url, params, listener);
	}
	
	public static BannerListRequest create(String shortUrl, ResultCallback<SliderBean> listener) {
		// Null params make buildQuery start from a new map, so the URL carries only the common
		// parameters.
		return new BannerListRequest(shortUrl, null, listener);
	}
	
	// Delivers a List<SliderBean> through the raw response type.
	@Override
	protected Response parseResponse(
			NetworkResponse response, byte[] data) {
		Response result = null;
		try {
			String json = new String(data, HttpHeaderParser.parseCharset(response.headers));
			
			JsonElement element = jsonParser.parse(json);
			int code = element.getAsJsonObject().get("code").getAsInt();
			setCode(code);
			// Only code 200 is parsed; any other code leaves result null, and that null is
			// returned.
			if (code == 200) {
				JsonArray bannerList = element.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("bannerList");
				// getAsJsonArray gives null when data has no bannerList member; that case is
				// reported as a success with a null list.
				if (bannerList == null) {
					return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
				}
				List<SliderBean> list = gson.fromJson(bannerList, new TypeToken<List<SliderBean>>() {}.getType());
				result = Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Any failure while decoding or parsing, including a missing code or data member,
			// becomes a ParseError.
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}

		return result;
	}
}
