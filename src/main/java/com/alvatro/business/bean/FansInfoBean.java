/*
 * Holds one fan's profile, age, fan age and point totals, exposed through getters only.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

/**
 * One fan of the shop, filled by Gson from /fans/queryAll items and /fans/queryFansInfo data.
 */
public class FansInfoBean implements Serializable {

    /**
     * Field names must match the JSON keys because Gson maps them by name; renaming one leaves it
     * at its default value.
     */
    String userCode;
    String nickName;
    String headImgUrlView;
    String sex;
    /**
     * The int fields read 0 when a key is missing, which a reader cannot tell apart from a real
     * zero.
     */
    int age;
    int fansAge;            //粉龄（天）
    int integral;           //积分
    int integralFromMer;    //本店积分
    String telephone;
    String email;
    String address;

    public String getUserCode() {
        return userCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrlView() {
        return headImgUrlView;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getFansAge() {
        return fansAge;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIntegralFromMer() {
        return integralFromMer;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
