/*
 * Holds the three text parts of an address being added, each starting as an empty string rather
 * than null.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**添加地址bean
 */

public class NewAddOrderAddressBean extends ItemBaseBean {
    public String cityAddress = "";
    public String mapAddress = "";
    public String addressDetile = "";
}
