/*
 * Keeps a process-wide list of result callbacks, adding each at most once and removing on request,
 * with every change made under the list's own lock.
 */
package com.alvatro.business.gallery;

import com.alvatro.business.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments register while their view exists. A repeated register or an unknown unregister is
 * ignored, since subclasses may replace the view creation that registers.
 */
public class ObserverRegistry {

	private static final ObserverRegistry instance = new ObserverRegistry();

	private final List<ResultCallback<?>> observers = new ArrayList<ResultCallback<?>>();

	public static ObserverRegistry getInstance() {
		return instance;
	}

	public void registerObserver(ResultCallback<?> observer) {
		synchronized (observers) {
			// contains and remove use equals, which for callbacks without an override means the
			// same instance.
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public void unregisterObserver(ResultCallback<?> observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}
}
