/*
 * Read-only profile snapshot: ten String fields with getters and no setters, so values are set
 * only by reflection and cannot be changed afterwards through this class.
 */
package com.sellavel.workscoming.bean;

/**
 * 个人资料的完整信息，字段名与服务端 member_detail 返回的 info 中的键相同
 */
public class FullUserInfoBean {
    private String person_img;
    private String person_name;
    private String realname;
    private String sex;
    /**
     * birth is kept as text; any date parsing or formatting is left to the caller.
     */
    private String birth;
    private String country;
    /**
     * card_id is returned exactly as stored, with no masking here.
     */
    private String card_id;
    private String signature;
    private String qq_number;
    private String wx_number;

    public String getPerson_img() {
        return person_img;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getCountry() {
        return country;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getSignature() {
        return signature;
    }

    public String getQq_number() {
        return qq_number;
    }

    public String getWx_number() {
        return wx_number;
    }
}
