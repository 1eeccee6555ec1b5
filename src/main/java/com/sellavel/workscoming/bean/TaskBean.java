/*
 * Serializable record of one task in a list. Fifteen fields have getters only, so they are filled
 * by reflection and cannot be changed through this class. clicked is the single field with a
 * setter and holds local selection state. Because clicked is not transient, writing the object out
 * keeps that selection as well.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表中的一条任务，字段名与服务端返回的键相同；clicked 标记列表中被选中的任务
 */
public class TaskBean implements Serializable {
    private String taskID;
    private String collectID;
    private String personImg;
    private String personName;
    private String grade;
    private String reward;
    private String classification;
    private String taskTitle;
    private String taskTime;
    private String place;
    private String time;
    /**
     * distance, latitude and longitude are text, so computing or sorting by distance needs parsing
     * and a null check.
     */
    private String distance;
    private String latitude;
    private String longitude;
    /**
     * descriptionImg is returned by reference and is null when unset.
     */
    private List<String> descriptionImg;
    private boolean clicked;

    public String getTaskID() {
        return taskID;
    }

    public String getCollectID() {
        return collectID;
    }

    public String getPersonImg() {
        return personImg;
    }

    public String getPersonName() {
        return personName;
    }

    public String getGrade() {
        return grade;
    }

    public String getReward() {
        return reward;
    }

    public String getClassification() {
        return classification;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getPlace() {
        return place;
    }

    public String getTime() {
        return time;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<String> getDescriptionImg() {
        return descriptionImg;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
