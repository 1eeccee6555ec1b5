/*
 * Carries one skill listing between the skill APIs, list items and the publish page, mostly as
 * public fields that default to empty strings so display code can read them without null checks.
 * Image URLs and image ids live in two separate lists. Add methods append to them and skip empty
 * input, and index-checked getters read them back, returning "" when the index is out of range.
 * getPrice and getWeek turn the raw price and day-code fields into display text.
 */
package com.sellavel.workscoming.bean.skills;

import android.text.TextUtils;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

/**
 * 技能接口需要用的bean
 */

public class SkillsListBean extends ItemBaseBean {
    /**
     * These four fields have no default and stay null until assigned, unlike the rest.
     */
    public String address;
    public String latitude;
    public String longitude;
    public String userId;
    public String distance = "";
    public String id = "";
    public ArrayList<String> imgs = new ArrayList<>();
    public String msg = "";
    public String praise = "";
    public String price = "";
    public String receive = "";
    public String sex = "";
    public String time = "";
    public String week = "";
    public String title = "";
    public int typeColor = 0;
    public String typeName = "";
    public String unit = "";
    /**
     * 头像
     */
    public String userImg = "";
    public String userName = "";
    /**
     * 粉丝数量
     */
    public String focus = "";
    /**
     * true = 已收藏 false = 未收藏
     */
    public boolean collection = false;
    /**
     * 技能标示符
     */
    public String disable = "";
    /**
     * 1=>主要，0=>其他
     */
    public String mod = "";
    /*发布时分类三*/
    public String scopeId = "";
    public String scopeText = "";
    /*发布时分类二*/
    public String typeId = "";
    /**
     * 发布页面使用的星期与时间
     */
    public String weekId = "";
    public String timeId = "";
    /**
     * 用户获取的主技能id，主管之间用户技能发布区分使用
     */
    public String otherSkillsId = "";
    public String typeImg = "";
    public ArrayList<String> imgIDs = new ArrayList<>();
    public boolean serviceType = false;
    public boolean isMain = false;

    /**
     * Null or empty URLs are dropped, so size() counts only real entries.
     */
    public void addImg(String img) {
        if (!TextUtils.isEmpty(img)) {
            if(imgs!=null){
                imgs.add(img);
            }
        }
    }


    /**
     * Sets the inherited type field after the no-arg constructor has run.
     */
    public SkillsListBean(int type) {
        this();
        this.type = type;
    }

    public SkillsListBean() {
    }

    /**
     * 获取金额，添加单位
     */
    public String getPrice() {
        // Overwrites the price field itself: "25.00" becomes "25" and the result is "¥25/"
        // followed by unit, and a later call leaves "25" unchanged.
        if (price.contains(".00")) {
            price = price.substring(0, price.length() - 3);
        }
        return "¥" + price + "/" + unit;
    }

    /**
     * 根据服务时间字符串拼接星期字符串用于显示
     */
    public String getWeek(String week) {
        String toServer = "";
        // 检查星期日(0)到星期六(6)
        for (int i = 0; i < 7; i++) {
            if (!TextUtils.isEmpty(week) && week.contains(i + "")) {
                switch (i) {
                    case 0:

                            toServer = toServer + "周日,";

                        break;
                    case 1:

                            toServer = toServer + "周一,";

                        break;
                    case 2:

                            toServer = toServer + "周二,";

                        break;
                    case 3:

                            toServer = toServer + "周三,";

                        break;
                    case 4:

                            toServer = toServer + "周四,";

                        break;
                    case 5:

                            toServer = toServer + "周五,";

                        break;
                    case 6:

                            toServer = toServer + "周六,";

                        break;
                    default:
                        break;

                }
            }
        }
        // Drops the trailing comma; with no matching day the result stays "".
        if (toServer.length() > 0) {
            toServer = toServer.substring(0, toServer.length() - 1);
        }
        return toServer;
    }

    /**
     * 图片多少
     */
    public int size() {
        return imgs == null ? 0 : imgs.size();
    }

    /**
     * 获得img
     */
    public String getImg(int index) {
        // Equivalent to 0 <= index < size, so index 3 on a three-item list returns "".
        return imgs != null && imgs.size() - 1 >= index && index >= 0 ? imgs.get(index) : "";
    }

    /**
     * 获得img
     */
    public String getImgId(int index) {
        return imgIDs != null && imgIDs.size() > index && index >= 0 ? imgIDs.get(index) : "";
    }

    /**
     * 添加Id
     */
    public void addImgId(String imgs) {
        if (!TextUtils.isEmpty(imgs)) {
            if (imgIDs != null) {
                imgIDs.add(imgs);
            }
        }

    }




}
