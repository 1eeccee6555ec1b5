/*
 * Read-only, Serializable record of one project entry: five String fields with getters only, so it
 * can be written out whole but not edited through this class.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 简历中的一条项目经验，字段名与服务端 projectExperienceArr 的键相同
 */
public class ProjectBean implements Serializable {
    private String projectid;
    private String projectname;
    private String projectdescription;
    private String startTime;
    private String endTime;

    public String getProjectid() {
        return projectid;
    }

    public String getProjectname() {
        return projectname;
    }

    public String getProjectdescription() {
        return projectdescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
