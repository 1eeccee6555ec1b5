/*
 * Read-only task detail: sixteen String fields and one image list, all with getters and no
 * setters, so it is filled by reflection and cannot be edited through this class. Being
 * Serializable, it can be written out whole, but only if the runtime list in descriptionImg is
 * itself serializable; otherwise writing it throws NotSerializableException.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情，字段名与服务端 taskDetail 返回的键相同（由 Gson 填入）；经 Intent 传给接单页面
 */
public class TaskDetailBean implements Serializable {
    private String userId;
    private String personName;
    private String personImg;
    private String evaluate;
    private String classification;
    private String taskDescription;
    private String taskTime;
    private String reward;
    /**
     * minute is kept as text; any time arithmetic needs parsing first.
     */
    private String minute;
    private String specialRequirement;
    private String place;
    private String latitude;
    private String longitude;
    private List<String> descriptionImg;
    /**
     * audio and audiotime are separate Strings, and nothing here requires both to be set together.
     */
    private String audio;
    private String audiotime;
    private String collectid;

    public String getUserId() {
        return userId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonImg() {
        return personImg;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getClassification() {
        return classification;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getReward() {
        return reward;
    }

    public String getMinute() {
        return minute;
    }

    public String getSpecialRequirement() {
        return specialRequirement;
    }

    public String getPlace() {
        return place;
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

    public String getAudio() {
        return audio;
    }

    public String getAudiotime() {
        return audiotime;
    }

    public String getCollectid() {
        return collectid;
    }
}
