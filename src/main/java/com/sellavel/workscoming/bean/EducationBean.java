/*
 * With no setters and no constructor, the private fields are set only through reflection or Java
 * deserialization and otherwise stay null.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 简历中的一条教育经历，字段名与服务端 educationExperienceArr 的键相同
 */
public class EducationBean implements Serializable {
    private String educationid;
    private String school;
    private String specialty;
    private String education;
    /**
     * startTime and endTime are raw text; nothing here checks that the end comes after the start.
     */
    private String startTime;
    private String endTime;

    public String getEducationid() {
        return educationid;
    }

    public String getSchool() {
        return school;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getEducation() {
        return education;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
