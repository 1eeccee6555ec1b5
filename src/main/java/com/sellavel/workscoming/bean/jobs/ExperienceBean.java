/*
 * Represents one entry in a resume's experience list, or an add-button slot, told apart by type.
 */
package com.sellavel.workscoming.bean.jobs;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 经历的bean
 */
public class ExperienceBean extends ItemBaseBean {
    public static final int TYPE_ADD = 0;//添加按钮的类型
    public static final int TYPE_EXPERIENCE = 1;//类型

    public String id;//id
    public String time;//时间区间
    public String title;//标题
    public String message;//信息

    /**
     * Sets type explicitly to TYPE_EXPERIENCE (1); the add slot uses TYPE_ADD (0).
     */
    public ExperienceBean() {
        this.type = TYPE_EXPERIENCE;
    }

    /**
     * Passes type to the base class constructor instead of assigning the field here.
     */
    public ExperienceBean(int type, String id, String time, String title, String message) {
        super(type);
        this.id = id;
        this.time = time;
        this.title = title;
        this.message = message;
    }
}
