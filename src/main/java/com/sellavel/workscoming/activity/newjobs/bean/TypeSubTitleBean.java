/*
 * Holds one work type subtitle entry with a name, id, color and image.
 */
package com.sellavel.workscoming.activity.newjobs.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 工种类型 二级子标题Bean
 */

public class TypeSubTitleBean extends ItemBaseBean {
    public String name;
    public String id;
    public int color;
    public String image;

    /**
     * Leaves color at 0 and image null.
     */
    public TypeSubTitleBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
    public TypeSubTitleBean(String name, String id,int color, String image) {
        this.name = name;
        this.id = id;
        this.color = color;
        this.image = image;
    }
    public TypeSubTitleBean() {
        // Delegates to the four-argument constructor so no field is left null; the id defaults to
        // "-1".
        this("","-1",0,"");
    }
}
