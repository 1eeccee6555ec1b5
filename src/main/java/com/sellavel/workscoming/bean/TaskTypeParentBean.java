/*
 * Holds one task category with its child types and a selection flag, with no logic of its own.
 * Being Serializable lets the whole object, including its child list, be put into an Intent or
 * Bundle.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务一级分类及其二级分类；choose 标记选择列表中选中的一项
 */
public class TaskTypeParentBean implements Serializable {
    private String id;
    private String name;
    /**
     * Null until setTaskChilds runs. It has the same element type as the "tasks" list that
     * FragmentTaskType1 reads from its arguments.
     */
    private List<TaskTypeChildBean> taskChilds;
    /**
     * Starts false. Nothing in this class clears the flag on other items, so keeping just one item
     * chosen is up to whoever sets it.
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

    public List<TaskTypeChildBean> getTaskChilds() {
        return taskChilds;
    }

    public void setTaskChilds(List<TaskTypeChildBean> taskChilds) {
        this.taskChilds = taskChilds;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
