/*
 * Mutable model of one job listing: thirteen String fields plus a list of image strings. Every
 * String field except collectID has both a getter and a setter; collectID is read-only and imgs is
 * write-only, so code that builds a Job by hand cannot set collectID, and code reading a Job
 * cannot get imgs back.
 */
package com.sellavel.workscoming.bean;

import java.util.List;

/**
 * 一条招聘职位，字段名与服务端 positionArr / oneCellArr 的键相同(Gson 按字段名解析)
 */
public class Job {
    private String positionID;
    /**
     * With no setter, collectID stays null on a Job built in code and is filled only when the
     * object is populated by reflection.
     */
    private String collectID;
    private String position;
    /**
     * salary and reward are text, so ranges or currency marks stay as given and any numeric sort
     * needs parsing with a null check.
     */
    private String salary;
    private String address;
    private String experience;
    private String logoImg;
    private String ompanyName;
    private String introduce;
    private String scale;
    private String education;
    private String reward;
    private String addtime;
    private List<String> imgs;

    public String getPositionID() {
        return positionID;
    }

    public void setPositionID(String positionID) {
        this.positionID = positionID;
    }

    public String getCollectID() {
        return collectID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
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

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The list is kept by reference rather than copied, so later changes the caller makes to it
     * are visible in this object.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
