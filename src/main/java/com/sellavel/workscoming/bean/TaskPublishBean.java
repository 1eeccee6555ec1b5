/*
 * Mutable, Serializable record of a published task with twelve String fields and an image list.
 * id, title, time, taskimg, receive_num, type, special, location and price have both getters and
 * setters. audioPath, imageUrls, longitude and latitude have setters only, so they can be written
 * into the object but not read back through this class.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布的任务：发布列表中的一条，或刚发布的任务（经 Intent 传给支付页面）
 */
public class TaskPublishBean implements Serializable {
    private String id;
    private String title;
    private String time;
    private String taskimg;
    private String receive_num;
    private String type;
    private String special;
    private String location;
    /**
     * price is text, so whatever format is set is carried on unchanged.
     */
    private String price;
    private String audioPath;
    private List<String> imageUrls;
    private String longitude;
    private String latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTaskimg() {
        return taskimg;
    }

    public void setTaskimg(String taskimg) {
        this.taskimg = taskimg;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * The list is stored by reference, so later changes by the caller appear here; for Java
     * serialization its runtime type must be serializable.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
