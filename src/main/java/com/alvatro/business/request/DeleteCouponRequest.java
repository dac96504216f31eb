/*
 * POSTs a signed request to delete one coupon and turns the JSON reply into a String result.
 * getParams builds the body from the coupon's type and id and the current account's ticket. Code
 * 200 yields the server's msg, and any other code gives a success with a null result; in both
 * cases code and msg are stored through setCode and setMessage.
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
import com.alvatro.business.bean.CouponInfoBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 删除优惠券的请求类
 * 
 */
public class DeleteCouponRequest extends ApiJsonRequest<String>{
	
	/**
	 * Coupon to delete; it must be non-null by the time getParams runs.
	 */
	CouponInfoBean couponInfo;
	
	/**
	 * 构造方法
	 * @param couponInfo 要删除的优惠券
	 * @param callback 回调对象
	 */
	public DeleteCouponRequest(CouponInfoBean couponInfo, ResultCallback<String> callback) {
		super(Method.POST, UhuiApplication.getServerUrl() + "/coupon/deleteCoupon", callback);
		this.couponInfo = couponInfo;
		setShouldCache(false);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> resp;
		String respTXT;
		try {
			respTXT = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("删除优惠券json：" + respTXT);
			JsonElement result = jsonParser.parse(respTXT);
			int code = result.getAsJsonObject().get("code").getAsInt();
			String msg = result.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);
			// On success the result is the server's msg text, not the coupon.
			if(code == 200)
				resp = Response.success(msg, HttpHeaderParser.parseCacheHeaders(response));
			else
				resp = Response.success(null,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Only encoding and JSON syntax errors become a ParseError. Any other runtime
			// exception, such as a missing "code" field, is not caught here.
			resp = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}

	@Override
	protected Map<String, String> getParams() {
		// A TreeMap keeps the keys sorted, so ApiUrls.sign sees them in a fixed order: couponId,
		// ticket, type.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("type", String.valueOf(couponInfo.getType()));
		params.put("couponId", couponInfo.getCouponId());
		// With no account, ticket is left out entirely; an account with a null ticket sends an
		// empty string.
		AccountBean account = AccountManager.getInstance().getAccount();
		if(account != null)
			params.put("ticket", account.getTicket() == null ? "" : account.getTicket());
		
		// signx is put after signing, so the signature's input never contains signx itself.
		params.put("signx", ApiUrls.sign(params));
		return params;
	}
	
	@Override
	public Object getSelf() {
		return this;
	}
}
