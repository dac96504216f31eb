/*
 * Parses a commodity list reply into List<CommodityBean>, reading the productList array inside the
 * data object through CommodityTypeToken. Every outcome is a success: code 200 gives the parsed
 * list, and any other code or any exception gives a null result.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.CommodityBean;

import java.util.List;

/**
 * 商品列表请求类
 * 
 */
public class CommodityListRequest extends ParamRequest<List<CommodityBean>> {

	/**
	 * 构造方法
	 */
	protected CommodityListRequest() {
		super(null, Method.GET, null);
	}

	@Override
	protected Response<List<CommodityBean>> parseResponse(NetworkResponse response,
			byte[] data) {
		Response<List<CommodityBean>> resp;
		String respTXT;
		try {
			respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setCode(code);
			setMessage(obj.get("msg").getAsString());
			if(code == 200) {
				JsonObject map = obj.getAsJsonObject("data");
				// The TypeToken subclass carries the generic List<CommodityBean> type, which a
				// class literal can't express, so Gson builds CommodityBean elements.
				resp = Response.success(gson.fromJson(map.getAsJsonArray("productList"),new CommodityTypeToken(this).getType()), HttpHeaderParser.parseCacheHeaders(response));
			} else {
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Failures stay on the success path here rather than becoming a ParseError, so a null
			// list is the only sign of them.
			resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
			e.printStackTrace();
		}
		return resp;
	}
	
	@Override
	public Object getSelf() {
		return this;
	}
}
