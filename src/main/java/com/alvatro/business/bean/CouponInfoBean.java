/*
 * Holds one coupon's details as a plain Serializable record. Each getter returns its field
 * unchanged and each setter stores its argument without checks, so strings stay null and numbers
 * zero until set. Start and end dates stay as strings and are neither parsed nor compared. Lists
 * of these records travel inside CouponListBean.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * members changes it, and instances written earlier can then no longer be read back.
 */
public class CouponInfoBean implements Serializable {
    int	collectCount;							//种子用户抢券数目限制
    /**
     * A float holds decimal amounts only approximately, for example 0.1 is not stored exactly, so
     * comparing amounts with == can fail.
     */
    float couponContent;						//抵用券额度
    /**
     * A plain string identifier; nothing here checks that it is unique or non-empty.
     */
    String couponId;
    String couponRange;							//使用范围
    String couponTerms;							//使用条件
    String couponType;							//店铺类型
    String endDate;								//结束时间
    String merChantAdress;						//店铺地址
    String merchantPhone;						//店铺电话
    String remark;								//备注
    /**
     * No check keeps startDate before endDate; both are stored exactly as given.
     */
    String startDate;							//生效时间
    int totalCount;								//领券数目限制
    /**
     * An int kept apart from the string couponType; no setter ties the two together.
     */
    int type;									//使用类型

    public int getCollectCount() {
        return collectCount;
    }

    public float getCouponContent() {
        return couponContent;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponRange() {
        return couponRange;
    }

    public String getCouponTerms() {
        return couponTerms;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMerChantAdress() {
        return merChantAdress;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCouponContent(float couponContent) {
        this.couponContent = couponContent;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponRange(String couponRange) {
        this.couponRange = couponRange;
    }

    public void setCouponTerms(String couponTerms) {
        this.couponTerms = couponTerms;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMerChantAdress(String merChantAdress) {
        this.merChantAdress = merChantAdress;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
