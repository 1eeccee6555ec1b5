/*
 * Mutable, Serializable second-level category with an id, a name, an image resource id, a Tag list
 * and a choose flag, each with a getter and setter.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务二级分类及其标签；choose 标记选择列表中选中的一项
 */
public class TaskTypeChildBean implements Serializable {
    private String id;
    private String name;
    /**
     * imageRes is an int resource id that is 0 when unset, and 0 is never a valid Android resource
     * id.
     */
    private int imageRes;
    private List<Tag> tags;
    /**
     * choose starts false and changes only through setChoose.
     */
    private boolean choose;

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

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
