/*
 * Does the blocking fetch and parse for a LocationRequest. It pulls latitude and longitude out of
 * a reply whose status is 0, then posts the result for LocationCallbackTask to deliver.
 */
package com.alvatro.business.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alvatro.business.bean.LocationBean;
import com.alvatro.business.common.UhuiApplication;

class LocationTask implements Runnable{
	
	final LocationRequest request;
	
	LocationTask(LocationRequest request){
		this.request = request;
	}

	@Override
	public void run() {
		LocationBean locationInfo = null;
		
		// An empty or non-JSON reply, as after a failed fetch, calls back with a null location too.
		String respTXT = LocationRequest.fetchUrl(request.url);
		
		try {
			JsonElement result = request.parser.parse(respTXT);
			int code = result.getAsJsonObject().get("status").getAsInt();
			// Any status other than 0 leaves the location null.
			if(code == 0) {
				JsonObject location = result.getAsJsonObject().get("result").getAsJsonObject().getAsJsonObject("location");
				
				double lng = location.get("lng").getAsDouble(),
					lat = location.get("lat").getAsDouble();
				locationInfo = new LocationBean();
				locationInfo.setLat(lat);
				locationInfo.setLng(lng);
			}
		} catch (RuntimeException e) {
			// Missing fields or a non-object reply throw runtime exceptions above; they are
			// printed and the callback still runs, with null.
			e.printStackTrace();
		}
		
		UhuiApplication.postOnMainThread(new LocationCallbackTask(this, locationInfo));
		
	}
	
}
