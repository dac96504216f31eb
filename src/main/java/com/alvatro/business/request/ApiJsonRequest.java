/*
 * Base for requests that post form fields and parse a JSON reply themselves. It keeps the server's
 * code and message for callers to read after parsing, and sends the same set of headers with each
 * call.
 */
package com.alvatro.business.request;

import com.alvatro.business.account.AccountManager;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiJsonRequest<T> extends BaseRequest<T> {
	int code;
	String message;

	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * A code of 100 also logs the current account out through AccountManager, so any subclass that
	 * calls setCode gets this without extra code.
	 */
	public void setCode(int code) {
		this.code = code;
		if (code == 100)
			AccountManager.getInstance().logout();
	}
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headerMap = new HashMap<String, String>();
		// With versionCode 12, versionName 1.2 and channel c, the agent reads
		// ANDROID/UhuiClient/12/1.2/c.
		headerMap
				.put("User-Agent",
						"ANDROID" + "/" + "UhuiClient" + "/"
								+ AppUtil.getVersionCode(UhuiApplication.getAppContext())
								+ "/" + AppUtil.getVersionName(UhuiApplication.getAppContext())
								+ "/" + ChannelUtil.getChannel());
		headerMap.put("Accept-Encoding", "gzip");
		headerMap.put("Content-Type",
				"application/x-www-form-urlencoded");
		headerMap.put("platform", String.valueOf(1));
		return headerMap;
	}

	public ApiJsonRequest(int method, String url, ResultCallback<T> listener) {
		super(method, url, listener);
	}
}
