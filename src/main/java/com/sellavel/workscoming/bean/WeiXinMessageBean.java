/*
 * Holds a WeChat user profile answer: ids, nickname, sex, locale, location and avatar URL. Every
 * field is a String that stays null until its setter runs, and there are no getters.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 微信用户信息，字段名与微信接口返回的键相同
 */
public class WeiXinMessageBean implements Serializable {
    private String openid;
    private String nickname;
    /**
     * Kept exactly as sent; no mapping to a label happens here.
     */
    private String sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    /**
     * Has the same key name as WeiXinBean's unionid.
     */
    private String unionid;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
