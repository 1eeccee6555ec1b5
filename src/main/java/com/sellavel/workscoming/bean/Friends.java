/*
 * Describes one contact entry, combining profile fields, counters and request state. Only
 * memberid, person_img, person_name, isfriend, signature, pinYin and firstPinYin have setters;
 * every other field has a getter only, so it keeps the value it was loaded with. pinYin and
 * firstPinYin stay null until their setters run, so any code ordering contacts by them must run
 * after they are filled and must expect null otherwise.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 好友（联系人）信息，字段名与服务端返回的键相同；pinYin 与 firstPinYin 供按拼音排序
 */
public class Friends implements Serializable {
    private String memberid;
    private String person_img;
    private String person_name;
    /**
     * isfriend is kept as text rather than a boolean, so callers compare String values and must
     * handle null.
     */
    private String isfriend;
    private String sex;
    private String signature;
    private String country;
    /**
     * The three counters are Strings, so arithmetic or sorting by them needs parsing and a null
     * check.
     */
    private String order_num;
    private String recevie_num;
    private String credential_num;
    private String realname;
    private String friendid;
    /**
     * add_log_id, msg, btn and status have no setters, so request state can be read here but not
     * updated through this class.
     */
    private String add_log_id;
    private String msg;
    private String btn;
    private String status;
    private String pinYin;
    private String firstPinYin;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getPerson_img() {
        return person_img;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCountry() {
        return country;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getRecevie_num() {
        return recevie_num;
    }

    public String getCredential_num() {
        return credential_num;
    }

    public String getRealname() {
        return realname;
    }

    public String getFriendid() {
        return friendid;
    }

    public String getAdd_log_id() {
        return add_log_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getBtn() {
        return btn;
    }

    public String getStatus() {
        return status;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
