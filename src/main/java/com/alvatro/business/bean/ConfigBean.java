/*
 * Holds a version code and an update description, defaulting to 0 and "". A String overload of
 * setVersionCode parses text input.
 */
package com.alvatro.business.bean;

import com.alvatro.business.util.StringUtils;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    int versionCode = 0;
    String updateDesc = "";

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Empty input, as judged by StringUtils.isEmpty, leaves the current value unchanged.
     * Non-numeric text makes Integer.parseInt throw NumberFormatException. For example, "12"
     * stores 12.
     */
    public void setVersionCode(String versionCode) {
        if(StringUtils.isEmpty(versionCode))
            return;
        this.versionCode = Integer.parseInt(versionCode);
    }

}
