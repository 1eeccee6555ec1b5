/*
 * Bean for an image grid, where the type marks either an add cell (TYPE_ADD) or an image cell
 * (TYPE_IMG) holding paths and an image id.
 */
package com.sellavel.workscoming.bean;

public class OrderCreateDetailImgBean extends ItemBaseBean {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMG = 2;

    public String smallPath;
    public String originallyPath;
    public String imgId;

    public OrderCreateDetailImgBean(int type) {
        this.type = type;
    }

    public OrderCreateDetailImgBean() {
    }
}
