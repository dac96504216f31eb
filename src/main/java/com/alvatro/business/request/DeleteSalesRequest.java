/*
 * Builds a ParamRequest to the relative path /bizinfo/deleteSales for one sales entry. On code 200
 * it returns that same MarketInfoBean as the result, so the caller gets back the item it asked to
 * delete.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.MarketInfoBean;

import java.util.HashMap;
import java.util.Map;

public class DeleteSalesRequest extends ParamRequest<MarketInfoBean> {

	/**
	 * Entry being deleted. Only create sets it, so a request built with the public constructor
	 * yields a null result even on a 200 reply.
	 */
	MarketInfoBean sales;
	
	public DeleteSalesRequest(String relativeUrl,
			Map<String, String> queryParams,
			ResultCallback<MarketInfoBean> callback) {
		super(relativeUrl, queryParams, callback);
	}
	
	/**
	 * sales must be non-null. The type parameter carries getEnabled(), with null sent as an empty
	 * string.
	 */
	public static DeleteSalesRequest create(MarketInfoBean sales, ResultCallback<MarketInfoBean> callback){
		Map<String,String> params = new HashMap<String,String>();
		params.put("salesID", sales.getSalesId());
		params.put("type", sales.getEnabled() == null?"":sales.getEnabled());
		DeleteSalesRequest request = new DeleteSalesRequest("/bizinfo/deleteSales", params, callback);
		request.sales = sales;
		return request;
	}

	/**
	 * Non-200 codes give a success with a null result. Any exception returns a ParseError.
	 */
	@Override
	protected Response<MarketInfoBean> parseResponse(NetworkResponse response,
			byte[] data) {
		Response<MarketInfoBean> resp = null;
		String respTXT;
		try {
			respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setCode(code);
			setMessage(obj.get("msg").getAsString());
			if(code == 200) {
				resp = Response.success(sales, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return resp;
	}

}
