/*
 * Base for requests whose URL or body is built here. GET requests carry their parameters plus
 * common device and account values in the query string, while POST requests send a prepared string
 * body, optionally gzip-compressed. A reply whose Content-Encoding is gzip is decompressed first,
 * then handed to the subclass's parseResponse; code and message are kept for callers, and code 100
 * logs the account out.
 */
package com.alvatro.business.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ChannelUtil;
import com.alvatro.business.util.GzipUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class ParamRequest<T> extends BaseRequest<T> {
	/**
	 * The map given to the GET constructor; by this point buildQuery has already added the common
	 * parameters into it.
	 */
	private Map<String, String> params;
	/**
	 * Holds the short path as passed in, not the full URL given to Volley.
	 */
	private String url = null;
	private String body;
	private boolean gzip = false;

	public ParamRequest(String url, int method, ResultCallback<T> listener) {
		super(method, url, listener);
	}
	
	public ParamRequest(String shortUrl, Map<String, String> params, ResultCallback<T> listener) {
		// The full URL is built before the Volley request exists; e.g. path /x with regionCode 31
		// gives the server URL + /x?regionCode=31 followed by the common parameters, in the map's
		// iteration order.
		this(buildUrl(shortUrl, params), Method.GET, listener);

		this.params = params;
		this.url = shortUrl;
	}

	public ParamRequest(String shortUrl, String body, ResultCallback<T> listener, boolean signed, boolean gzip, boolean gzipUrl) {
		// With gzipUrl the URL carries only the common parameters plus a gzip flag; otherwise it
		// is the bare server URL plus the path.
		this(gzipUrl ? buildGzipUrl(shortUrl, null, gzip) : UhuiApplication.getServerUrl()
				+ shortUrl, Method.POST, listener);

		this.gzip  = gzip;
		this.url = shortUrl;
		this.body = body;
		this.signed = signed;
	}

	public static Map<String, String> buildCommonParams() {
		Map<String, String> map = new HashMap<String, String>();
		// A failure while reading any value is printed and keeps the entries added so far, so the
		// map can come back partly filled.
		try {
			map.put("app", ChannelUtil.getChannel());
			map.put("versionCode", String.valueOf(AppUtil.getVersionCode(UhuiApplication.getAppContext())));
			map.put("langCode", Locale.getDefault().getCountry());
			map.put("imei", AppUtil.getDeviceId(UhuiApplication.getAppContext()));
			map.put("platform", String.valueOf(1));
			
	        AccountBean account = AccountManager.getInstance().getAccount();
	        if (account != null) {
	        	// A null ticket is stored here, but buildQuery later skips it.
	        	map.put("ticket", account.getTicket());
	        }

		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	public static String buildUrl(String shortUrl, Map<String, String> map) {
		String commonUrl = UhuiApplication.getServerUrl()
				+ shortUrl;

		
		String param = buildQuery(map);
        // An empty query adds no question mark, leaving just the server URL and path.
        if (!TextUtils.isEmpty(param)) {
        	commonUrl += "?" + param;
        }
		
		return commonUrl;
	}

	public static String buildGzipUrl(String shortUrl, Map<String, String> map, boolean gzip) {
		String commonUrl = UhuiApplication.getServerUrl()
				+ shortUrl;

		String param = buildQuery(map);
		if (!TextUtils.isEmpty(param)) {
			commonUrl += "?" + param;
			// The flag is 2 when gzip is set and 0 otherwise, and it is appended only when the
			// query is not empty.
			if (gzip)
				commonUrl += "&gzip=" + 2;
			else
				commonUrl += "&gzip=" + 0;
		}

		return commonUrl;
	}

	public static String buildQuery(Map<String, String> map) {
		// A null map is replaced by a new HashMap; a non-null map is changed in place, and the
		// common parameters overwrite any caller values under the same keys.
		if (map == null)
			map = new HashMap<String, String>();

		map.putAll(buildCommonParams());
		boolean hasSet = false;
		StringBuilder sb = new StringBuilder();

		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Entries with a null key or value are dropped rather than written as empty.
				if (key == null || value == null) {
					continue;
				}
				
				if (hasSet) {
					sb.append("&");
				} else {
					hasSet = true;
				}
				
				// Only values are URL-encoded as UTF-8, so a value of a b becomes a+b; keys go in
				// as they are.
				sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch(IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	int code;
	String message;
	public int getCode() {
		return this.code;
	}
	public String getMessage() {
		return this.message;
	}
	@Override
	protected Response<T> parseNetworkResponse(
			NetworkResponse response) {
		Response<T> result = null;
		byte[] temp;
		// A null response or body gives a null result without calling parseResponse.
		if ((response != null) && (response.data != null)) {
			// The header value must be exactly gzip; any other value leaves the bytes as received.
			if ((response.headers.containsKey("Content-Encoding"))
					&& (response.headers
							.get("Content-Encoding").equals("gzip")))
				temp = GzipUtil
						.decompress(response.data);
			else {
				temp = response.data;
			}
			// A failed decompression returns a ParseError without calling parseResponse.
			if (temp == null) {
				return Response.error(new ParseError(response));
			}

			result = parseResponse(response, temp);
		}
		
		return result;
	}

	protected abstract Response<T> parseResponse(
			NetworkResponse response, byte[] temp);
	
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
		// A charset header is added on top of the headers that ApiJsonRequest also sends.
		headerMap.put("charset", "UTF-8");

		return headerMap;
	}
	
	@Override
	public byte[] getBody() {
		byte[] temp = null;
		// With no body string there is no body; a failed encoding is printed and also leaves the
		// body null.
		if (body != null) {
			try {
				temp = this.body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
        // If compression throws, the uncompressed UTF-8 bytes are sent instead.
        if (gzip && temp != null) {
			try {
				temp = GzipUtil.compress(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        return temp;
	}
	
	@Override
	public com.android.volley.Request.Priority getPriority() {
		return super.getPriority();
	}
	
	@Override
	public Object getSelf() {
		return this;
	}
}
