/*
 * Holds the data for one transaction record row, with the avatar style defaulting to USER_IMG and
 * the color to blue.
 */
package com.sellavel.workscoming.bean.wallet;

import android.graphics.Color;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 交易流水Bean
 */

public class WalletCashierBean extends ItemBaseBean {

    public String title = "";
    /**
     * 头像类型
     */
    public int cashierType = 2;
    public String time = "";
    public String imgUrl = "";
    public int color = Color.BLUE;
    public String money = "";
    public String state = "";
    public String id = "";
    public static final int TYPE_IMG = 1;
    public static final int USER_IMG = 2;

    /**
     * Passes 0 to the ItemBaseBean constructor, so every instance starts with that base type.
     */
    public WalletCashierBean() {
        super(0);
    }
}
