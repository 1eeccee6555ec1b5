/*
 * One work-history entry whose private fields have getters only, so values arrive through
 * reflection or Java deserialization and cannot be changed through this class.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 简历中的一条工作经历，字段名与服务端 experienceArr 的键相同
 */
public class ExperienceBean implements Serializable {
    private String experienceid;
    private String job;
    private String trade;
    private String post;
    /**
     * jobdescription is free text kept exactly as stored, with no length limit here.
     */
    private String jobdescription;
    /**
     * The period is two text fields with no check on their order or format.
     */
    private String startTime;
    private String endTime;

    public String getExperienceid() {
        return experienceid;
    }

    public String getJob() {
        return job;
    }

    public String getTrade() {
        return trade;
    }

    public String getPost() {
        return post;
    }

    public String getJobdescription() {
        return jobdescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
