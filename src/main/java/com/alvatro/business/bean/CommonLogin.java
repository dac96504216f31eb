/*
 * Login data whose snake_case JSON keys captcha_id, permit_type and ticket are mapped to camelCase
 * fields by SerializedName. merchantCode keeps its own name as the key.
 */
package com.alvatro.business.bean;

import com.google.gson.annotations.SerializedName;

public class CommonLogin {
    String merchantCode;
    @SerializedName("captcha_id")
    String captchaId;
    @SerializedName("permit_type")
    String permitType;
    /**
     * The JSON key is "ticket", while the Java name is serviceTicket; renaming the field leaves
     * the mapping intact.
     */
    @SerializedName("ticket")
    String serviceTicket;

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getPermitType() {
        return permitType;
    }

    public void setPermitType(String permitType) {
        this.permitType = permitType;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

}
