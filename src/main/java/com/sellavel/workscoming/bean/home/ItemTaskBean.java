/*
 * Carries one posted task for a list: poster, reward, category, place with coordinates, timing, a
 * description and a list of image addresses. The no-argument and type constructors fill every
 * field with defaults, so the bean is ready to take images through addDescImg. The image helpers
 * then read that list by position. getColor supplies the category colour and falls back to a fixed
 * default.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

public class ItemTaskBean extends ItemBaseBean {
    public String taskId;//任务id
    public String personName;//发布人的名字
    public String personImg;//发布人的头像
    public String grade;//等级
    public String reward;//报酬
    public String classification;//分类,类似缩写，比如(挪车 跑腿。。)
    public String taskTime;//任务有效时间(比如 当天  今天  明天)
    public String longitude;//经度
    public String latitude;//纬度
    public String place;//地点
    public String taskTitle;//任务标题
    public String time;//时间
    public String distance;//距离
    public String round;//任务的截断时间
    public ArrayList<String> descriptionImg;//图片数组
    public String msg;//描述
    public int typeColor;//分类的颜色
    public boolean isSelected = false;

    /**
     * Stores the image list passed in as is, so passing null makes imgSize return 0 while getImg
     * and addDescImg throw.
     */
    public ItemTaskBean(String taskId,String personName, String personImg, String grade, String reward, String classification, String taskTime, String longitude, String latitude, String place, String taskTitle, String time, String distance, String round, String msg, int typeColor, ArrayList<String> descriptionImg) {
        this.taskId=taskId;
        this.personName = personName;
        this.personImg = personImg;
        this.grade = grade;
        this.reward = reward;
        this.classification = classification;
        this.taskTime = taskTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.place = place;
        this.taskTitle = taskTitle;
        this.time = time;
        this.distance = distance;
        this.round = round;
        this.descriptionImg = descriptionImg;
        this.msg = msg;
        this.typeColor = typeColor;
    }

    public ItemTaskBean() {
        // Defaults are fifteen empty strings, the colour 0xff00c3ea and a fresh empty list, so
        // addDescImg works straight away.
        this("", "", "", "", "", "","", "", "", "", "", "","", "", "", 0xff00c3ea, new ArrayList<String>());
    }

    public ItemTaskBean(int type) {
        this();
        this.type = type;
    }

    public int imgSize() {
        return descriptionImg == null ? 0 : descriptionImg.size();
    }

    /**
     * No bounds or null check, so a position outside 0 to imgSize()-1 throws.
     */
    public String getImg(int position) {
        return descriptionImg.get(position);
    }

    public void addDescImg(String imgUrl) {
        descriptionImg.add(imgUrl);
    }

    /**
     * Treats 0 as unset: a bean given typeColor 0 through the long constructor still reports
     * 0xff00c3ea.
     */
    public int getColor() {
        return typeColor == 0 ? 0xff00c3ea : typeColor;
    }
}
