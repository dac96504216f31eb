/*
 * Creates one shared Volley queue lazily on first use and lets any caller add requests to it.
 */
package com.alvatro.business.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the app, built on the application context.
 */
public class RequestQueueManager {

	private static RequestQueueManager instance;

	private final RequestQueue queue;

	private RequestQueueManager() {
		// The application context keeps the queue from holding any activity alive.
		queue = Volley.newRequestQueue(UhuiApplication.getAppContext());
	}

	public static synchronized RequestQueueManager getInstance() {
		if (instance == null) {
			// getInstance is synchronized, so two threads cannot build two queues.
			instance = new RequestQueueManager();
		}
		return instance;
	}

	public <T> Request<T> add(Request<T> request) {
		return queue.add(request);
	}
}
