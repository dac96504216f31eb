/*
 * Serializable record of one product: an image URL, an id and an introduction text, each with
 * plain accessors.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

public class CommodityBean implements Serializable {
	
	String imageUrlView;
    String merchantProductId;
    String introduce;

	public String getImageUrlView() {
		return imageUrlView;
	}
	public void setImageUrlView(String imageUrlView) {
		this.imageUrlView = imageUrlView;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getMerchantProductId() {
		return merchantProductId;
	}
	public void setMerchantProductId(String merchantProductId) {
		this.merchantProductId = merchantProductId;
	}
}
