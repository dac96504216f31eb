/*
 * Common base for these Volley requests. Volley's delivery of a parsed result or an error is
 * routed to the caller's ResultCallback through ResponseCallback and ErrorCallback, and enqueue
 * adds the request to the shared RequestQueueManager.
 */
package com.alvatro.business.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.alvatro.business.common.RequestQueueManager;

public abstract class BaseRequest<T> extends Request<T> {
	private String cacheKey;
	protected final Gson gson = new Gson();
	protected final JsonParser jsonParser = new JsonParser();
	boolean cacheEnabled = false;
	boolean signed;
	private RequestQueueManager requestManager = RequestQueueManager.getInstance();
	/**
	 * May be null; both callbacks then skip delivery.
	 */
	final ResultCallback<T> listener;
	private final Response.Listener<T> responseListener;
	private final Response.ErrorListener errorListener;
	public abstract Object getSelf();
	public BaseRequest(int method, String url, ResultCallback<T> listener) {
		// Volley gets no error listener; errors reach the callback through the deliverError
		// override instead.
		super(method, url, null);
		// The tag is whatever getSelf returns; the subclasses shown return the request itself, so
		// the request can be matched or cancelled by tag.
		setTag(getSelf());
		this.listener = listener;
        // Both listeners come from overridable factories and are bound to this request, so they
        // can later read its listener, cache flag and getSelf value.
        this.responseListener = createResponseListener();
        this.errorListener = createErrorListener();
	}

	protected Response.ErrorListener createErrorListener() {
		return new ErrorCallback(this);
	}

	public void enqueue() {
		this.requestManager.add(this);
	}

	protected Response.Listener<T> createResponseListener() {
		return new ResponseCallback(this);
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public String getCacheKey() {
		return this.cacheKey;
	}

	@Override
	protected void deliverResponse(T response) {
		this.responseListener.onResponse(response);
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		this.errorListener.onErrorResponse(error);
	}
}
