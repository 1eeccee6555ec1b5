/*
 * One selectable service address. MyAddressAdapter reads arae_Name and address_Detile from it, and
 * all fields start null.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**服务地点选择bean
 */

public class NewOrderAddressChoseBean extends ItemBaseBean {
    public String arae_Name;
    public String address_Id;
    public String address_Detile;
    public String longtude;
    public String latitude;

}
