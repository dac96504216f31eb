/*
 * POSTs a signed request to delete one store-front image by id. On code 200 it returns that same
 * id as the result, so the caller knows which image went. create sets imageId and turns caching
 * off; the bare constructor does neither and leaves imageId null. Other codes give a success with
 * a null result, and encoding or JSON syntax errors give a ParseError.
 */
package com.alvatro.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 删除店面图片的请求类
 * 
 */
public class DeleteMerchantImgRequest extends ApiJsonRequest<String>{
	
	/**
	 * Id sent as the imageId parameter and returned as the result on success.
	 */
	String imageId;
	
	public DeleteMerchantImgRequest(ResultCallback<String> callback) {
		super(Method.POST, 
				UhuiApplication.getServerUrl() + "/merchant/deleteMerchantImg", callback);
	}
	
	public static DeleteMerchantImgRequest create(String imageId, ResultCallback<String> callback) {
		DeleteMerchantImgRequest deleteRequest = new DeleteMerchantImgRequest(callback);
		deleteRequest.setShouldCache(false);
		deleteRequest.imageId = imageId;
		return deleteRequest;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> resp;
		String respTXT;
		try {
			respTXT = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("删除店面图片json：" + respTXT);
			JsonElement result = jsonParser.parse(respTXT);
			int code = result.getAsJsonObject().get("code").getAsInt();
			String msg = result.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);
			if(code == 200) {
				resp = Response.success(imageId, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			// Other runtime exceptions, such as a missing "code" or "msg", are not caught here.
			resp = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// Sorted keys give ApiUrls.sign the order imageId, ticket. signx is put afterwards, so it
		// is not part of what gets signed.
		Map<String, String> params = new TreeMap<String,String>();
		// With no account, no ticket key is sent; a null ticket is sent as an empty string.
		AccountBean account = AccountManager.getInstance().getAccount();
		if(account != null)
			params.put("ticket", account.getTicket() == null ? "" : account.getTicket());
		
		params.put("imageId", imageId);
		
		params.put("signx", ApiUrls.sign(params));
		return params;
	}

	@Override
	public Object getSelf() {
		return this;
	}

}
