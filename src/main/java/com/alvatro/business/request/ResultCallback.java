/*
 * Receives a request's parsed result, with a flag for cached data, or its Volley error.
 */
package com.alvatro.business.request;

import com.android.volley.VolleyError;

public interface ResultCallback<T> {
	public void onSuccess(T result, Object request, boolean isCache);

	public void onError(VolleyError volleyError, Object request);
}
