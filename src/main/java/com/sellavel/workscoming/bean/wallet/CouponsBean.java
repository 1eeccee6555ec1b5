/*
 * Holds the data for one coupon row on the usable-coupon screen. Its String type field hides the
 * inherited type field, so reads through a CouponsBean reference get the string.
 */
package com.sellavel.workscoming.bean.wallet;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 可使用优惠券actity中使用
 */

public class CouponsBean extends ItemBaseBean{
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
    public String state = "";
    public String type = "";
    /**
     * 限制使用状态
     */
    public String limitType = "";
}
