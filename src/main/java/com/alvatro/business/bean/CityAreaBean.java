/*
 * Serializable record of one area inside a city: its own name, its parent's code and name, and a
 * region code.
 */
package com.alvatro.business.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityAreaBean implements Serializable {

    String parentCode;
    String parentName;
    /**
     * Gson fills this field from the JSON key "cityName". The capitalised field is read and
     * written only through getCityAreaName and setCityAreaName.
     */
    @SerializedName("cityName")
    String CityAreaName;
    String regionCode;

    public String getCityAreaName() {
        return CityAreaName;
    }

    public void setCityAreaName(String cityAreaName) {
        CityAreaName = cityAreaName;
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
