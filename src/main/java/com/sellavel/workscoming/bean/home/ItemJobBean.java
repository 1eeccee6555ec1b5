/*
 * Carries one job posting for a home list: company logo and name, an extra notice image, an
 * introduction, and the position with its id.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 首页内容
 */
public class ItemJobBean extends ItemBaseBean {

    public String logoImg;//公司的logo
    public String infoImg;//公告的详情，通常是加急的可以显示在招聘广告书边上
    public String ompanyName;//公司名称
    public String introduce;//公司简介
    public String position;//招聘的岗位
    public String positionID;

    /**
     * Starts every text field as an empty string, so none of them is null on a new bean.
     */
    public ItemJobBean() {
        this("", "", "", "", "", "");
    }

    /**
     * this() runs first, so the empty strings are set before type is assigned.
     */
    public ItemJobBean(int type) {
        this();
        this.type = type;
    }

    public ItemJobBean(String logoImg, String infoImg, String ompanyName, String introduce, String position, String positionID) {
        this.logoImg = logoImg;
        this.infoImg = infoImg;
        this.ompanyName = ompanyName;
        this.introduce = introduce;
        this.position = position;
        this.positionID = positionID;
    }
}
