/*
 * Fetches merchant details from /merchant/getMerchantInfo with no query parameters, and maps the
 * reply's data object onto an AccountBean.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.util.LogUtil;

/**
 * 获取用户信息的请求类
 * 
 */
public class MerchantInfoRequest extends ParamRequest<AccountBean>{
	
	/**
	 * Leaves caching at its default; create turns it off.
	 */
	public MerchantInfoRequest(ResultCallback<AccountBean> callback) {
		super("/merchant/getMerchantInfo", null, callback);
	}
	
	/**
	 * 获取用户信息的请求类
	 * @param callback
	 * @return
	 */
	public static MerchantInfoRequest create(ResultCallback<AccountBean> callback) {
		MerchantInfoRequest accountInfoRequest = new MerchantInfoRequest(callback);
		accountInfoRequest.setShouldCache(false);
		return accountInfoRequest;
	}

	@Override
	protected Response<AccountBean> parseResponse(NetworkResponse response,
			byte[] data) {
		String respTXT;
		Response<AccountBean> resp = null;
		try {
			respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("账户信息返回json：" + respTXT);
			// Code 200 parses "data" into an AccountBean. Other codes give a success with a null
			// result, so callers must check the code. Any exception returns a ParseError.
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			// msg is never read, so no message is stored for this reply.
			setCode(code);
			if(code == 200)
				resp = Response.success(gson.fromJson(obj.getAsJsonObject("data"),AccountBean.class), HttpHeaderParser.parseCacheHeaders(response));
			else
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return resp;
	}

}
