/*
 * Runnable posted by LocationTask that passes the geocoded location to the request's callback
 * through onSuccess, and still calls it when the location is null.
 */
package com.alvatro.business.request;

import com.alvatro.business.bean.LocationBean;

class LocationCallbackTask implements Runnable{
	
	final LocationTask task;
	final LocationBean location;
	
	LocationCallbackTask(LocationTask task, LocationBean location){
		this.task = task;
		this.location = location;
	}

	@Override
	public void run() {
		// The location may be null; onSuccess is called in either case.
		task.request.callback.onSuccess(location, task.request, false);
	}

}
