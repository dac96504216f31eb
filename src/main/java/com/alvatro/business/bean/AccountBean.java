/*
 * Data holder for a merchant account: identity, contact, category, area, rating and count fields,
 * certification details and merchant images, each exposed through a getter and setter pair. Most
 * getters return the field unchanged. getAddress and getIsIdentity substitute "" for null. status
 * is compared against the two constants here, and its default 0 equals STATUS_LOGOUT.
 */
package com.alvatro.business.bean;

import java.util.List;

public class AccountBean {
    /**
     * A new bean has status 0, so it reads as logged out until a setter or deserialization sets
     * STATUS_LOGIN.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_LOGIN = 1;

    String address; //地址
    String loginName; //登录账号
    /**
     * Starts with a fixed default code, which setMerchantCode or deserialized data replaces.
     */
    String merchantCode = "B0000001";//商户Code
    String merchantName; //商户名字
    String logoImage; //头像
    String categoryName; //分类名称
    String categoryID; //分类ID
    String bussAreaId; //商圈Id
    String businessZone; //商圈名称
    String contactWay; //联系方式
    String telephone; //电话
    String subordinateUnit; //上级单位
    /**
     * Defaults to "" rather than null. setCityCode can still store null.
     */
    String cityCode = ""; //城市区域码
    String qrCode; //二维码
    /**
     * An int, so any fractional score cannot be held here.
     */
    int averageScore; //平均评分
    int goodPraiseCount; //好评率次数
    int status; //登陆状态
    /**
     * Points are kept as text, not as a number; parsing them is up to the caller.
     */
    String integral; //当前积分
    int fansCount;
    int evaluateCount;
    int salesCount;
    String ticket;
    String phone;//联系电话
    int complaintCount;//累计吐槽次数

    /**
     * Certification flag held as a String. getIsIdentity returns "" when it was never set.
     */
    String isIdentity;//是否已认证
    String identityDate;//认证日期
    String certificateNumber;//证书编号
    /**
     * The field name differs from its accessors (getMerchantImgs and setMerchantImgs). Mapping by
     * field name sees merchantImages, while accessor-based mapping sees merchantImgs.
     */
    List<ImageBean> merchantImages;
    String merchantIntro;
    String majorBusiness;
    String website;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMerchantIntro() {
        return merchantIntro;
    }

    public void setMerchantIntro(String merchantIntro) {
        this.merchantIntro = merchantIntro;
    }

    public String getMajorBusiness() {
        return majorBusiness;
    }

    public void setMajorBusiness(String majorBusiness) {
        this.majorBusiness = majorBusiness;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Returns the stored list itself, possibly null, so changes the caller makes to it change this
     * bean.
     */
    public List<ImageBean> getMerchantImgs() {
        return merchantImages;
    }

    public void setMerchantImgs(List<ImageBean> merchantImgs) {
        this.merchantImages = merchantImgs;
    }

    /**
     * Null becomes "", so callers can display or concatenate the address without a null check.
     * setAddress(null) still stores null.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getBussAreaId() {
        return bussAreaId;
    }

    public void setBussAreaId(String bussAreaId) {
        this.bussAreaId = bussAreaId;
    }

    public String getBusinessZone() {
        return businessZone;
    }

    public void setBusinessZone(String businessZone) {
        this.businessZone = businessZone;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSubordinateUnit() {
        return subordinateUnit;
    }

    public void setSubordinateUnit(String subordinateUnit) {
        this.subordinateUnit = subordinateUnit;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getGoodPraiseCount() {
        return goodPraiseCount;
    }

    public void setGoodPraiseCount(int goodPraiseCount) {
        this.goodPraiseCount = goodPraiseCount;
    }

    /**
     * Compare against STATUS_LOGOUT and STATUS_LOGIN. Only 0 and 1 are defined here, but any int
     * can be set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getComplaintCount() {
        return complaintCount;
    }

    public void setComplaintCount(int complaintCount) {
        this.complaintCount = complaintCount;
    }

    /**
     * Same null-to-"" rule as getAddress, so an unset flag reads as "".
     */
    public String getIsIdentity() {
        return isIdentity == null ? "" : isIdentity;
    }

    public void setIsIdentity(String isIdentity) {
        this.isIdentity = isIdentity;
    }

    public String getIdentityDate() {
        return identityDate;
    }

    public void setIdentityDate(String identityDate) {
        this.identityDate = identityDate;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

}
