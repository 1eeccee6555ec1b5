/*
 * Read-only model of a job detail page: nineteen String fields and three lists, all with getters
 * and no setters, so values arrive only through reflection and cannot be changed afterwards
 * through this class.
 */
package com.sellavel.workscoming.bean;

import java.util.List;

/**
 * 招聘详情（企业首页），字段名与服务端 recruitDetail 返回的键相同
 */
public class JobDetailBean {
    private String logoImg;
    private String ompanyName;
    private String corporationWeb;
    /**
     * listed is kept as text rather than a boolean, so callers compare String values and must
     * handle null.
     */
    private String listed;
    private String companyClass;
    private String scale;
    private String position;
    private String salary;
    private String positionType;
    private String address;
    private String experience;
    private String education;
    private String companyAddress;
    private String jobContent;
    private String jobRequirements;
    private String textTeam;
    private String companyIntroduce;
    private String reward;
    /**
     * willnum is a text count stored apart from willnumArr, and nothing here ties it to that
     * list's size.
     */
    private String willnum;
    private List<String> corporationImgArr;
    private List<String> counterMark;
    private List<String> willnumArr;

    public String getLogoImg() {
        return logoImg;
    }

    public String getOmpanyName() {
        return ompanyName;
    }

    public String getCorporationWeb() {
        return corporationWeb;
    }

    public String getListed() {
        return listed;
    }

    public String getCompanyClass() {
        return companyClass;
    }

    public String getScale() {
        return scale;
    }

    public String getPosition() {
        return position;
    }

    public String getSalary() {
        return salary;
    }

    public String getPositionType() {
        return positionType;
    }

    public String getAddress() {
        return address;
    }

    public String getExperience() {
        return experience;
    }

    public String getEducation() {
        return education;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getJobContent() {
        return jobContent;
    }

    public String getJobRequirements() {
        return jobRequirements;
    }

    public String getTextTeam() {
        return textTeam;
    }

    public String getCompanyIntroduce() {
        return companyIntroduce;
    }

    public String getReward() {
        return reward;
    }

    public String getWillnum() {
        return willnum;
    }

    /**
     * Each list getter returns the stored list itself, so a caller that modifies it changes this
     * bean; an unset list is null rather than empty, so check before iterating.
     */
    public List<String> getCorporationImgArr() {
        return corporationImgArr;
    }

    public List<String> getCounterMark() {
        return counterMark;
    }

    public List<String> getWillnumArr() {
        return willnumArr;
    }
}
