/*
 * Holds the image URL of one banner, with no setter.
 */
package com.alvatro.business.bean;

/**
 * One home banner from data.bannerList.
 */
public class SliderBean {

	String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
