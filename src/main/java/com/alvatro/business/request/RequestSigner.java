/*
 * Exposes ApiUrls.sign from the request package and returns whatever signature string it builds
 * for the given map.
 */
package com.alvatro.business.request;

import java.util.Map;

/**
 * Signs a form map the same way as ApiUrls.sign: versionCode and imei are put into the caller's
 * map, and the returned signature covers the sorted pairs.
 */
public class RequestSigner {

	public static String sign(Map<String, String> params) {
		return ApiUrls.sign(params);
	}
}
