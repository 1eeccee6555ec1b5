/*
 * Holds one user account record, filled through its setters and read through its getters. No value
 * is parsed, checked or defaulted, so each getter returns exactly what was set, or null if nothing
 * was. The three public fields sit apart from the private profile fields and are read and written
 * directly. Being Serializable lets a whole instance be put into an Intent or Bundle and passed
 * between screens.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 * type and msg carry the outcome of a login or token check; result is the server's result code.
 * The other fields take the keys of the server's "info" object.
 */
public class UserInfoBean implements Serializable {
    /**
     * Public and written directly, unlike the fields below. It starts false, so a fresh instance
     * reports no success until someone sets it.
     */
    public boolean type;
    public String msg;
    /**
     * Kept as the String that was sent, not parsed into a number, so code that checks it must
     * compare strings.
     */
    public String result;

    /**
     * From here on every field is a String, even ones that read as counts, amounts or flags. Each
     * stays null until its setter is called.
     */
    private String userId;
    private String validateOrder;
    private String validateJob;
    private String validateResume;
    private String signIn;
    private String cardId;
    private String chatID;
    private String country;
    private String sex;
    private String personImg;
    private String personName;
    private String realName;
    private String gender;
    private String birthday;
    private String signature;
    private String specialty;
    /**
     * integral, wallet and couponPrice are Strings as well. Turning them into numbers, including
     * handling null or non-numeric text, is left to the caller.
     */
    private String integral;
    private String wallet;
    /**
     * isComplate, isExamine and isCVPersonalMessageOk are String flags, not booleans. A check
     * against them must compare text, and must treat null as its own case.
     */
    private String isComplate;
    private String isExamine;
    private String phone;
    private String pwd;
    private String withdraw;
    private String isCVPersonalMessageOk;
    /**
     * There is room for only one coupon per user: the three coupon fields together describe a
     * single coupon.
     */
    private String couponType;
    private String couponPrice;
    private String couponWords;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidateOrder(String validateOrder) {
        this.validateOrder = validateOrder;
    }

    public void setValidateJob(String validateJob) {
        this.validateJob = validateJob;
    }

    public void setValidateResume(String validateResume) {
        this.validateResume = validateResume;
    }

    public void setSignIn(String signIn) {
        this.signIn = signIn;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPersonImg() {
        return personImg;
    }

    public void setPersonImg(String personImg) {
        this.personImg = personImg;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getIsComplate() {
        return isComplate;
    }

    public void setIsComplate(String isComplate) {
        this.isComplate = isComplate;
    }

    public String getIsExamine() {
        return isExamine;
    }

    public void setIsExamine(String isExamine) {
        this.isExamine = isExamine;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getIsCVPersonalMessageOk() {
        return isCVPersonalMessageOk;
    }

    public void setIsCVPersonalMessageOk(String isCVPersonalMessageOk) {
        this.isCVPersonalMessageOk = isCVPersonalMessageOk;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponWords() {
        return couponWords;
    }

    public void setCouponWords(String couponWords) {
        this.couponWords = couponWords;
    }
}
