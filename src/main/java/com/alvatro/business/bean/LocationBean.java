/*
 * Holds one latitude and longitude pair, both 0.0 until set or parsed.
 */
package com.alvatro.business.bean;

/**
 * Coordinates returned by the geocoder.
 */
public class LocationBean {

	double lat;
	double lng;

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
