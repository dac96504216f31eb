/*
 * Sends user feedback text and a contact string to /suggestion/suggestion and reports success as
 * the String "200".
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.alvatro.business.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈请求类
 * 
 */
public class SuggestionRequest extends ParamRequest<String> {

	public SuggestionRequest(String relativeUrl,
			Map<String, String> queryParams, 
			ResultCallback<String> callback) {
		super(relativeUrl, queryParams, callback);
		// Every instance has caching off, including ones built without create.
		setShouldCache(false);
	}

	/**
	 * 构造方法
	 * @param content 反馈内容
	 * @param contactWay 联系方式
	 * @param callback 回调对象
	 * @return
	 */
	public static SuggestionRequest create(String content,String contactWay,ResultCallback<String> callback){
		// Both values go into the map as given, null included.
		Map<String,String> params = new HashMap<String,String>();
		params.put("content", content); //反馈内容
		params.put("contactWay", contactWay); //联系方式
		String relativeUrl = "/suggestion/suggestion";
		SuggestionRequest request = new SuggestionRequest(relativeUrl, params, callback);
		return request;
	}

	@Override
	protected Response<String> parseResponse(NetworkResponse response,
			byte[] data) {
		String respTXT;
		Response<String> resp = null;
		try {
			respTXT = new String(data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("意见反馈json：" + respTXT);
			JsonObject obj = (JsonObject) jsonParser.parse(respTXT);
			int code = obj.get("code").getAsInt();
			setMessage(obj.get("msg").getAsString());
			setCode(code);
			// Code 200 gives the fixed result "200", and other codes give a success with null, so
			// callers check the stored code. A missing "code" or "msg", or any other exception,
			// gives a ParseError.
			if(code == 200)
				resp = Response.success("200", HttpHeaderParser.parseCacheHeaders(response));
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
