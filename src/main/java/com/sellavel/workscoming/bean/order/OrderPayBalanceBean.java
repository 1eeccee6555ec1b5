/*
 * Holds the figures for paying an order from the balance: the amount paid, the amount saved, and
 * the applied voucher's type, face value and slogan, all kept as text.
 */
package com.sellavel.workscoming.bean.order;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 *  余额支付请求实体
 */

public class OrderPayBalanceBean extends ItemBaseBean {
    public String payMoney = ""; // 支付金额
    public String saveMoney = ""; // 优惠金额
    public String voucher_Type = ""; // 优惠券标识
    public String voucher_Price = ""; // 优惠券面值
    public String voucher_Words = ""; // 优惠券标语
    public String result = ""; // 应返回图标
}
