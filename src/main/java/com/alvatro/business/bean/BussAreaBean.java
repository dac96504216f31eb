/*
 * Serializable pair of a business-area id and name with plain accessors, so it can be put into a
 * Bundle with putSerializable.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

public class BussAreaBean implements Serializable {

	String bussAreaId;
	String bussAreaName;
	
	public String getBussAreaId() {
		return bussAreaId;
	}
	public void setBussAreaId(String bussAreaId) {
		this.bussAreaId = bussAreaId;
	}
	public String getBussAreaName() {
		return bussAreaName;
	}
	public void setBussAreaName(String bussAreaName) {
		this.bussAreaName = bussAreaName;
	}
}
