/*
 * Passes a Volley error on to the owning request's ResultCallback together with the request's
 * getSelf value, and does nothing when the request has no callback.
 */
package com.alvatro.business.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallback implements Response.ErrorListener {
	final BaseRequest request;

	ErrorCallback(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		if (this.request.listener != null)
			this.request.listener.onError(volleyError, this.request.getSelf());
	}
}
