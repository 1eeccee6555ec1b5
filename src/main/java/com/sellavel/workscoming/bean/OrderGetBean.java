/*
 * Read-only record of one received order: eight String fields and a flag, with no setters, so
 * values are filled by reflection.
 */
package com.sellavel.workscoming.bean;

/**
 * 接取的订单列表中的一条，字段名与服务端返回的键相同；isClick 标记列表中被选中的一条
 */
public class OrderGetBean {
    private String taskid;
    private String userid;
    private String person_name;
    private String person_img;
    private String addtime;
    private String title;
    /**
     * charge is text; any money arithmetic needs parsing and a null check.
     */
    private String charge;
    private String place;
    /**
     * isClick starts false and has no setter, so the selection cannot be changed through this
     * class.
     */
    private boolean isClick;

    public String getTaskid() {
        return taskid;
    }

    public String getUserid() {
        return userid;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getPerson_img() {
        return person_img;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTitle() {
        return title;
    }

    public String getCharge() {
        return charge;
    }

    public String getPlace() {
        return place;
    }

    public boolean isClick() {
        return isClick;
    }
}
