package com.alvatro.business.request;

import com.android.volley.VolleyError;

/**
 * isCache tells cached results from fresh ones. request is the object returned by getSelf().
 */
public abstract interface ResultCallback<T> {
	public abstract void onSuccess(T paramT, Object request, boolean isCache);

	public abstract void onError(VolleyError volleyError, Object request);
}
