package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alvatro.business.bean.BCategoryBean;
import com.alvatro.business.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * GET request for the business categories of one region. regionCode is sent in the query string
 * with the common parameters.
 */
public class CategoryListRequest extends ParamRequest<List<BCategoryBean>> {

	public CategoryListRequest(String url,
			Map<String, String> params, ResultCallback<List<BCategoryBean>> listener) {
		super(url, params, listener);
	}

	/**
	 * regionCode is the only caller parameter. A null value is skipped when the query is built.
	 */
	public static CategoryListRequest create(String regionCode, ResultCallback<List<BCategoryBean>> listener) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("regionCode", regionCode);
		
		return new CategoryListRequest("/category/queryAll", params, listener);
	}
	
	@Override
	protected Response<List<BCategoryBean>> parseResponse(
			NetworkResponse response, byte[] data) {
		Response<List<BCategoryBean>> result = null;
		try {
			String json = new String(data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("经营类别json：" + json);

			JsonObject jsonObj = jsonParser.parse(json).getAsJsonObject();
			int code = jsonObj.get("code").getAsInt();
			setMessage(jsonObj.get("msg").getAsString());
			setCode(code);
			if (code == 200) {				
				// "data" must hold a "categorys" array. Gson maps each element to a BCategoryBean.
				JsonArray jsonArray = jsonObj.getAsJsonObject("data").getAsJsonArray("categorys");
				List<BCategoryBean> categories = gson.fromJson(jsonArray, new TypeToken<List<BCategoryBean>>() {}.getType());
				
				result = Response.success(categories, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}

		return result;
	}

	@Override
	public Object getSelf() {
		return this;
	}
}
