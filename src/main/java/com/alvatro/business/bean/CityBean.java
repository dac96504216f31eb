/*
 * Serializable city record with codes, a name, a spelling field, a hot-city flag, a level, parent
 * information and the list of areas it contains. The flag and the level are kept as Strings, so
 * comparisons must be made on text.
 */
package com.alvatro.business.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {

	String cityCode;
	String cityName;
	String cityPingYing;
	String isHotCity;
	String level;
	String parentCode;
	String parentName;
	String regionCode;

	/**
	 * Gson reads the child areas from the JSON key "childrenList" into this field.
	 */
	@SerializedName("childrenList")
	List<CityAreaBean> areas;

	/**
	 * Returns the stored list itself. It is null when the JSON had no "childrenList".
	 */
	public List<CityAreaBean> getAreas() {
		return areas;
	}

	public void setAreas(List<CityAreaBean> areas) {
		this.areas = areas;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPingYing() {
		return cityPingYing;
	}

	public void setCityPingYing(String cityPingYing) {
		this.cityPingYing = cityPingYing;
	}

	public String getIsHotCity() {
		return isHotCity;
	}

	public void setIsHotCity(String isHotCity) {
		this.isHotCity = isHotCity;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
