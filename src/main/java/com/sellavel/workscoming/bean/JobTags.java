/*
 * Top node of a category tree: an id, a name and a list of JobTagsChild entries, each of which
 * carries its own Tag list.
 */
package com.sellavel.workscoming.bean;

import java.util.List;

/**
 * 职位大类：id、名称与其下的子类
 */
public class JobTags {
    private String id;
    private String name;
    private List<JobTagsChild> list;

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

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<JobTagsChild> getList() {
        return list;
    }

    public void setList(List<JobTagsChild> list) {
        this.list = list;
    }
}
