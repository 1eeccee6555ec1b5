/*
 * Describes one coupon for display. Its text fields default to empty strings, the selected and
 * isFailure flags start false, and color starts at zero.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**优惠券集合
 */

public class NewCouponsBean extends ItemBaseBean {
    public String typeName = "";
    public String title = "";
    public String price = "";
    public String time = "";
    public String describe = "";
    public String id = "";
    public boolean selected = false;
    public boolean isFailure = false;
    public String imgUrl = "";

    public int color = 0;
}
