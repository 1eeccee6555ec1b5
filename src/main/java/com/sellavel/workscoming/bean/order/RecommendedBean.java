/*
 * Holds one recommended order, with defaults that avoid nulls, including an empty images array.
 */
package com.sellavel.workscoming.bean.order;

/**
 * 推荐信息实体类
 */

public class RecommendedBean {
    /**
     * Shared placeholder instance; its fields are public and mutable, so a write to EMPTY changes
     * it for every holder.
     */
    public static final RecommendedBean EMPTY = new RecommendedBean();
    public String id = "";
    public String addtime = "";
    public String describe = "";
    public String distance = "";
    public String images[] = new String[0];
    public String orderTime = "";
    public String price = "";
    public String title = "";
    public int typeColor = 0xff0000ff;
    public String typeName = "";
    public String userImg = "";
    public String userName = "";
    public int notificationId = 0;
}
