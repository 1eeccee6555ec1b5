/*
 * Holds the data for one row of the acceptance order list as public string fields that other code
 * sets and reads directly.
 */
package com.sellavel.workscoming.bean.skills;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 验收列表适配器bean
 */

public class SkillsCheckOrderBean extends ItemBaseBean{
    /**
     * These are string codes, so compare them with equals; == on strings tests identity.
     */
    public static final String TYPE_WAIT = "0";
    public static final String TYPE_OPERATION = "1";
    public String title;
    public String userName;
    public String time;
    public String size;
    public String money;
    public String imgPath;
    public String msg;
    public String orderType;//是否待操作
    public String typeColor;
    public String orderId;

}
