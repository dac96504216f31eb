/*
 * Looks up one fan at /fans/queryFansInfo, either by user code or by telephone, and maps the
 * reply's data object onto a FansInfoBean. Each factory puts exactly one key into a fresh
 * parameter map and turns caching off. Code 200 gives the bean, and any other code gives a success
 * with a null result.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.FansInfoBean;

import java.util.HashMap;
import java.util.Map;

public class FansInfoRequest extends ParamRequest<FansInfoBean> {

	/**
	 * Used directly, this passes the caller's map through and leaves caching at its default.
	 */
	public FansInfoRequest(Map<String, String> params ,ResultCallback<FansInfoBean> callback) {
		super("/fans/queryFansInfo", params, callback);
	}
	
	/**
	 * The map holds only userCode, put as given, null included.
	 */
	public static FansInfoRequest createByUserCode(String userCode, ResultCallback<FansInfoBean> callback) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("userCode", userCode);
		FansInfoRequest request = new FansInfoRequest(params, callback);
		request.setShouldCache(false);
		return request;
	}
	
	/**
	 * Same as createByUserCode but keyed by telephone; these factories never send both keys
	 * together.
	 */
	public static FansInfoRequest createByTelephone(String telephone, ResultCallback<FansInfoBean> callback) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("telephone", telephone);
		FansInfoRequest request = new FansInfoRequest(params, callback);
		request.setShouldCache(false);
		return request;
	}

	/**
	 * Non-200 codes give a success with a null result. Any exception, including a missing "msg"
	 * even on success, returns a ParseError.
	 */
	@Override
	protected Response<FansInfoBean> parseResponse(NetworkResponse response,
			byte[] data) {
		Response<FansInfoBean> resp;
		String respTXT;
		try {
			respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setCode(code);
			setMessage(obj.get("msg").getAsString());
			if(code == 200)
				resp = Response.success(gson.fromJson(obj.getAsJsonObject("data"), FansInfoBean.class), HttpHeaderParser.parseCacheHeaders(response));
			else
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		return resp;
	}
	
	@Override
	public Object getSelf() {
		return this;
	}
}
