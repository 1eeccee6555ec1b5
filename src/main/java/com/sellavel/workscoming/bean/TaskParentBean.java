/*
 * Serializable holder for a list of TaskBean entries, set and read through plain accessors with no
 * copying or null checks.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;
import java.util.List;

public class TaskParentBean implements Serializable {
    private List<TaskBean> parentTaskList;

    public List<TaskBean> getParentTaskList() {
        return parentTaskList;
    }

    public void setParentTaskList(List<TaskBean> parentTaskList) {
        this.parentTaskList = parentTaskList;
    }
}
