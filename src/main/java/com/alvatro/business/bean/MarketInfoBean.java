/*
 * Describes one marketing entry: its merchant, title, time range, counts, images and status
 * strings. The fields are package-private, and only isEnabled has a setter, so code outside the
 * package can change only that field through methods. The two boolean helpers read the status
 * strings. Each one compares against "0" and gives false for any other value.
 */
package com.alvatro.business.bean;

import java.io.Serializable;
import java.util.List;

public class MarketInfoBean implements Serializable {
    String cityCode;                                          //城市编码
    String content;                                             //关键词
    String createdDate;                                     //创建时间
    int distance;                                                       //范围限定
    String endDate;                                          //营销结束时间
    String icon;                                                   //图标
    String isEnabled;                                       //是否启用 0：启用
    String isExpire;                                          //是否过期
    String merChantAdress;                              //商户地址
    String merchantName;                                 //商户名称
    int praiseCount;                                                    //点赞量
    int readCount;                                                      //浏览量
    String salesId;
    /**
     * Null until filled; no method here creates an empty list.
     */
    List<ImageBean> salesImageList;
    int shareCount;                                                     //分享量
    String startDate;                              //营销开始时间
    String title;                                        //营销标题

    public String getCityCode() {
        return cityCode;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Returns the raw status string, while isEnabled below turns it into a boolean.
     */
    public String getEnabled() {
        return isEnabled;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIcon() {
        return icon;
    }

    public String getMerChantAdress() {
        return merChantAdress;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getSalesId() {
        return salesId;
    }

    public List<ImageBean> getSalesImageList() {
        return salesImageList;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when the string is "0", so "1", "" or anything else gives false. If the field was
     * never set, this call throws NullPointerException.
     */
    public boolean isEnabled() {
        return isEnabled.equalsIgnoreCase("0");
    }

    /**
     * Returns a boxed Boolean that is true only for "0". As with isEnabled, a null field makes the
     * call throw NullPointerException. Ignoring case has no effect on a digit.
     */
    public Boolean isExpire(){

        return isExpire.equalsIgnoreCase("0");
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }
}
