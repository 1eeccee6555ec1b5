/*
 * Mutable holder for one company card: six String fields, each with a getter and setter and no
 * validation, so any of them may be null or empty.
 */
package com.sellavel.workscoming.bean;

/**
 * 首页与名企列表中的一家招聘企业：positionID、封面图、标志、企业名(服务端键名 ompanyName)、简介与职位
 */
public class Industry {
    /**
     * id is text and is not parsed or checked here, so numeric comparison needs conversion first.
     */
    private String id;
    private String infoImg;
    /**
     * logoImg and infoImg hold image references as text; no loading happens here.
     */
    private String logoImg;
    private String ompanyName;
    private String introduce;
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoImg() {
        return infoImg;
    }

    public void setInfoImg(String infoImg) {
        this.infoImg = infoImg;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getOmpanyName() {
        return ompanyName;
    }

    public void setOmpanyName(String ompanyName) {
        this.ompanyName = ompanyName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
