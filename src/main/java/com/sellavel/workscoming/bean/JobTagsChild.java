/*
 * Mutable node with an id, a name and a Tag list; the list is stored and returned by reference, so
 * setter and getter share one list, which is null until set.
 */
package com.sellavel.workscoming.bean;

import java.util.List;

/**
 * 职位类别下的一个子类（也用作行业、投诉类型等单项）：id、名称及其标签
 */
public class JobTagsChild {
    private String id;
    private String name;
    private List<Tag> jobTags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Tag> getJobTags() {
        return jobTags;
    }

    public void setJobTags(List<Tag> jobTags) {
        this.jobTags = jobTags;
    }
}
