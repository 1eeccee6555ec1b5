/*
 * Bean for a subtitle entry. The no-argument constructor fills in empty strings, an id of "-1" and
 * colour 0, while the two-argument constructor leaves image null and colour 0.
 */
package com.sellavel.workscoming.bean;

public class OrderTypeSubtitleBean extends ItemBaseBean {

    public String name;
    public String id;
    public int color;
    public String image;

    public OrderTypeSubtitleBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public OrderTypeSubtitleBean(String name, String id, int color, String image) {
        this.name = name;
        this.id = id;
        this.color = color;
        this.image = image;
    }

    public OrderTypeSubtitleBean() {
        this("", "-1", 0, "");
    }
}
