/*
 * Holds a user's profile as shown on a personal page: identity, certification state, points,
 * social counts, balance, star ratings, skill radar entries and coupon values. Every field is
 * public with a default. EMPTY gives one shared instance holding those defaults.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.view.LRadarView;

import java.util.ArrayList;

public class PersonalInformationBean {
    /**
     * Shared and mutable: a field written through EMPTY changes it for every reader of EMPTY.
     */
    public static final PersonalInformationBean EMPTY = new PersonalInformationBean();

    //认证状态
    public static final int CERT_STATE_UNKNOW = -1;//未知的状态
    /**
     * The state codes run from -1 to 3, but certState starts at 0 (nothing uploaded), not at the
     * unknown value.
     */
    public static final int CERT_STATE_UNUPLOD = 0;//未上传资料
    public static final int CERT_STATE_AUDIT = 1;//已经上传了,正在审核
    public static final int CERT_STATE_SUCCESSFUL = 2;//通过审核
    public static final int CERT_STATE_FAILURE = 3;//审核失败

    //性别
    public static final int SEX_WOMAN = 0;//女
    public static final int SEX_MAN = 1;//男


    public String userName = "";
    public String portraitUrl = "";
    public int sex = SEX_WOMAN;//1男 0女
    public String address = "";//常驻地址
    public String age = "";//年龄
    public String medalUrl = "";//这里就是表示后台传回来的将章的url
    public int integralExisting = 0;//现有积分
    public int integralAll = 0;//总积分
    public int focusSize = 0;//关注量
    public int fansSize = 0;//粉丝
    public int evaluationSize = 0;//评论
    public int collectionSize = 0;//收藏
    public float balance = 0;//余额
    //技能
    public ArrayList<LRadarView.RadarBean> radarBeanList;
    public int releaseSize = 0;//发布量
    public int acceptSize = 0;//接单量
    public String credibilityNum = "";//信用度的数字
    public float attitudeStar = 0;//工作的态度的星星
    public float timeStar = 0;//时间星星
    public float qualityStar = 0;//质量星星
    public boolean isFocus = false;//是否加入自己关注
    public int certState = CERT_STATE_UNUPLOD;//认证的状态
    public String sign = "";//自我签名
    /**
     * A boolean, not the int type that the list item beans in this package carry.
     */
    public boolean type = false;//这个判断是公司还是个人
    public String info = "";//公司的名字
    public String coupon_num = "";//积分券数量
    public String coupon_point = "";//积分券抵用

    /**
     * This is the only accessor pair; every other field, coupon_num included, is read and written
     * directly.
     */
    public String getCoupon_point() {
        return coupon_point;
    }

    public void setCoupon_point(String coupon_point) {
        this.coupon_point = coupon_point;
    }

}
