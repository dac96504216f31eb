/*
 * POSTs a signed password reset built from a telephone number, a captcha and a new password, and
 * reports success as the String "200". The three public fields must be set before getParams runs;
 * create sets all three and turns caching off. Any code other than 200 gives a success with a null
 * result, with code and msg stored for the caller.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.CryptoUtil;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 找回密码的请求类
 * 
 */
public class RecoverPasswordRequest extends ApiJsonRequest<String> {
	
	/**
	 * The telephone and captcha fields are sent as given; a null value goes into the map as null.
	 */
	public String telephone;
	public String captcha;
	/**
	 * Plain password, encoded only in getParams, so a null one throws there.
	 */
	public String password;
	
	public RecoverPasswordRequest(ResultCallback<String> callback) {
		super(Method.POST, 
				UhuiApplication.getServerUrl() + "/merchant/recoverPassword", callback);
	}
	
	public static RecoverPasswordRequest create(String telephone, String captcha, String password, ResultCallback<String> callback) {
		RecoverPasswordRequest recoverPasswordRequest = new RecoverPasswordRequest(callback);
		recoverPasswordRequest.telephone = telephone;
		recoverPasswordRequest.captcha = captcha;
		recoverPasswordRequest.password = password;
		recoverPasswordRequest.setShouldCache(false);
		return recoverPasswordRequest;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> resp;
		String respTXT;
		try {
			respTXT = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("找回返回json：" + respTXT);
			JsonElement result = jsonParser.parse(respTXT);
			int code = result.getAsJsonObject().get("code").getAsInt();
			String msg = result.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);
			if(code == 200) {
				// The result carries no server data, only the fixed string "200".
				resp = Response.success("200", HttpHeaderParser.parseCacheHeaders(response));
			} else {
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			// Any other runtime exception, such as a missing "code" or "msg", is not caught here.
			resp = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// Sorted keys give ApiUrls.sign the order captcha, password, telephone; signx is added
		// after signing.
		Map<String, String> params = new TreeMap<String,String>();
		params.put("telephone", telephone);
		params.put("captcha", captcha);
		// getBytes uses the platform default charset before the bytes reach CryptoUtil.encode.
		params.put("password", CryptoUtil.encode(password.getBytes()));
		params.put("signx", ApiUrls.sign(params));
		return params;
	}

	@Override
	public Object getSelf() {
		return this;
	}

}
