/*
 * Hands a parsed result to the owning request's ResultCallback with isCache false. When caching is
 * on and the result is not null, it first saves the result in DataStore under the request's cache
 * key.
 */
package com.alvatro.business.request;

import com.android.volley.Response;
import com.alvatro.business.storage.DataStore;

class ResponseCallback implements Response.Listener {
	final BaseRequest request;

	ResponseCallback(BaseRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(Object response) {
		if (this.request.listener != null) {
			if ((this.request.cacheEnabled) && (response != null))
				DataStore.getInstance()
						.saveObject(this.request.getCacheKey(), response);
			this.request.listener.onSuccess(response,
					this.request.getSelf(), false);
		}
	}
}
