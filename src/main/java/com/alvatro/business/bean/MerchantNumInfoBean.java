/*
 * Holds a merchant's headline numbers and turns three of them into display strings. Fans, sales
 * and visits above 10000 are shown in units of 万 with one decimal place, and smaller values are
 * shown as plain integers. Praise percent and the message flag are returned as stored.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

public class MerchantNumInfoBean implements Serializable {
    int fansCount;
    boolean hasMessage;
    int praisePercent;
    int salesCount;
    int visitCount;

    /**
     * Values above 10000 are divided by 10000f and formatted with one decimal: 12345 becomes
     * "1.2万", while exactly 10000 stays "10000". String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    public String getFansCount() {
        if (fansCount > 10000) {
            return String.format("%.1f", fansCount / 10000f) + "万";
        }
        return fansCount + "";
    }

    public int getPraisePercent() {
        return praisePercent;
    }

    /**
     * Uses the same 10000 threshold and one-decimal 万 formatting as getFansCount.
     */
    public String getSalesCount() {
        if (salesCount > 10000) {
            return String.format("%.1f", salesCount / 10000f) + "万";
        }
        return salesCount + "";
    }

    /**
     * Uses the same 10000 threshold and one-decimal 万 formatting as getFansCount.
     */
    public String getVisitCount() {
        if (visitCount > 10000) {
            return String.format("%.1f", visitCount / 10000f) + "万";
        }
        return visitCount + "";
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setPraisePercent(int praisePercent) {
        this.praisePercent = praisePercent;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }
}
