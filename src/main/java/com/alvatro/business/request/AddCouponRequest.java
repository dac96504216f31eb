/*
 * Sends a new coupon as a signed form POST to the server's /coupon/addCoupon path and reports the
 * server's message back. getParams builds the sorted form fields from the CouponInfoBean and the
 * current account's ticket, then adds signx. parseNetworkResponse reads the JSON reply's code and
 * msg, stores both through setCode and setMessage, and delivers msg on success or null otherwise.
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

public class AddCouponRequest extends ApiJsonRequest<String> {
	/**
	 * Read in getParams rather than copied in the constructor, so the values sent are those it
	 * holds when the request body is built.
	 */
	CouponInfoBean couponInfo;

	public AddCouponRequest(CouponInfoBean couponInfo, ResultCallback<String> listener) {
		super(Method.POST, UhuiApplication.getServerUrl() + "/coupon/addCoupon", listener);
		this.couponInfo = couponInfo;
		// Keeps Volley from storing this response in its cache.
		setShouldCache(false);
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		Response<String> result;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.logWarning("发优惠券json：" + json);

			JsonElement element = jsonParser.parse(json);
			int code = element.getAsJsonObject().get("code").getAsInt();
			String msg = element.getAsJsonObject().get("msg").getAsString();
			setCode(code);
			setMessage(msg);

			// A code of 200 delivers msg; any other code still goes out as a success carrying
			// null, so callers tell failure apart by the null value and by getCode and getMessage.
			if (code == 200) {
				result = Response.success(msg, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			}

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException jsonException) {
			result = Response.error(new ParseError(jsonException));
		}

		return result;
	}

	@Override
	protected Map<String, String> getParams() {
		// TreeMap iterates its keys in sorted order, so the entries come out in the same order
		// whatever order they are put in.
		Map map = new TreeMap();
		
		map.put("startDate", couponInfo.getStartDate());
		map.put("endDate", couponInfo.getEndDate());
		map.put("couponType", couponInfo.getCouponType());
		// Concatenating with an empty string turns this value and totalCount into text, e.g. a
		// total count of 50 becomes 50; a null value becomes the text null.
		map.put("couponContent", "" + couponInfo.getCouponContent());
		map.put("couponTerms", couponInfo.getCouponTerms());
		map.put("couponRange", couponInfo.getCouponRange());
		map.put("remark", couponInfo.getRemark());
		map.put("totalCount", "" + couponInfo.getTotalCount());
        AccountBean account = AccountManager.getInstance().getAccount();
        // With no signed-in account the ticket key is left out; a null ticket is sent as an empty
        // string.
        if (account != null) {
        	map.put("ticket", account.getTicket() == null ? "" : account.getTicket());
        }
		// signx is put last, after every other field is already in the map passed to ApiUrls.sign.
		map.put("signx", ApiUrls.sign(map));
		
		return map;
	}

	@Override
	public Object getSelf() {
		return this;
	}
}
