/*
 * Holds one sub-subtitle text under a category, empty by default.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**发布页面中分类标题下的子标题集合
 */

public class newOrderSubTitleSubBean extends ItemBaseBean {

    public String subSubTile = "";

}
