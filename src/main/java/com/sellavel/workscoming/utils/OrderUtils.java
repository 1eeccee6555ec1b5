/*
 * Translates the string codes used for orders into int constants of OrderBean and OrderStateBean,
 * and back for the list type. getOrderTypet and formatOrderTypet convert between list-type codes
 * and OrderBean types. getBtnTypet picks a button style and getBtnIntent the action a button
 * triggers in order details. Each method starts from a fallback value and overwrites it only when
 * a switch case matches.
 */
package com.sellavel.workscoming.utils;

import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.bean.order.OrderStateBean;

/**
 * 订单的操作状态类
 */

public class OrderUtils
{

    /**
     * 订单列表
     */
    public static int getOrderTypet(String type)
    {
        // Unknown codes fall back to ORDER_TYPE_APPLY, the same result as "2". A null type throws
        // NullPointerException from the string switch.
        int t = OrderBean.ORDER_TYPE_APPLY;
        switch (type)
        {
            // Matching is exact on the whole string, so "01" or " 1" falls back to
            // ORDER_TYPE_APPLY.
            case "1":
                t = OrderBean.ORDER_TYPE_UNPAY;
                break;

            case "2":
                t = OrderBean.ORDER_TYPE_APPLY;
                break;

            case "3":
                t = OrderBean.ORDER_TYPE_ONGOING;
                break;

            case "4":
                t = OrderBean.ORDER_TYPE_EVALUATION;
                break;

            case "5":
                t = OrderBean.ORDER_TYPE_COMPLETE;
                break;

            case "6":
                t = OrderBean.ORDER_TYPE_UNFINISHED;
                break;

            case "0":
                t = OrderBean.ORDER_TYPE_ALL;
                break;
        }

        return t;
    }
    /**
     * 订单列表
     */
    public static String formatOrderTypet(int t)
    {
        // Reverses getOrderTypet: "3" gives ORDER_TYPE_ONGOING and back "3", but an unknown code
        // like "9" becomes ORDER_TYPE_APPLY and then "2". An int matching no listed type gives
        // "0", the same as ORDER_TYPE_ALL.
        String type = "0";
        switch (t)
        {
            // Case labels must be distinct compile-time constants, so the seven OrderBean type
            // values have to differ or this class does not compile.
            case OrderBean.ORDER_TYPE_UNPAY:
                type = "1";
                break;

            case OrderBean.ORDER_TYPE_APPLY:
                type = "2";
                break;

            case OrderBean.ORDER_TYPE_ONGOING:
                type = "3";
                break;

            case OrderBean.ORDER_TYPE_EVALUATION:
                type = "4";
                break;

            case OrderBean.ORDER_TYPE_COMPLETE:
                type = "5";
                break;

            case OrderBean.ORDER_TYPE_UNFINISHED:
                type = "6";
                break;

            case OrderBean.ORDER_TYPE_ALL:
                type = "0";
                break;
        }

        return type;
    }

    /**
     * 订单详情
     */
    public static int getBtnTypet(String type)
    {
        // Codes "1"–"5" map to the BUTTON_TYPE_ values out of order ("2" → white, "3" → yellow).
        // Anything else gives 99, and null throws NullPointerException.
        int t = 99;
        switch (type)
        {
            case "1":
                t = OrderStateBean.BUTTON_TYPE_RED;
                break;

            case "2":
                t = OrderStateBean.BUTTON_TYPE_WHITE;
                break;

            case "3":
                t = OrderStateBean.BUTTON_TYPE_YELLOW;
                break;

            case "4":
                t = OrderStateBean.BUTTON_TYPE_BLUE;
                break;

            case "5":
                t = OrderStateBean.BUTTON_TYPE_TRANSPARENT;
                break;
        }

        return t;
    }


    /**
     * 触发按钮
     */
    public static int getBtnIntent(String intent)
    {
        // Any unmatched code gives BUTTON_INTENT_NULL, and null throws NullPointerException.
        int i = OrderStateBean.BUTTON_INTENT_NULL;
        switch (intent)
        {
            // Codes are matched as exact strings, so "01" or " 1" gives BUTTON_INTENT_NULL.
            case "1":
                i = OrderStateBean.BUTTON_INTENT_URL;
                break;

            case "2":
                i = OrderStateBean.BUTTON_INTENT_APPLY;
                break;

            case "3":
                i = OrderStateBean.BUTTON_INTENT_EVALUATION;
                break;

            case "4":
                i = OrderStateBean.BUTTON_INTENT_MESSAGE;
                break;

            case "5":
                i = OrderStateBean.BUTTON_INTENT_CHECK;
                break;

            case "6":
                i = OrderStateBean.BUTTON_INTENT_COMPLETE;
                break;

            case "7":
                i = OrderStateBean.BUTTON_INTENT_UNDO;
                break;

            case "8":
                i = OrderStateBean.BUTTON_INTENT_INPLACE;
                break;

            case "9":
                i = OrderStateBean.BUTTON_INTENT_IDENTIFY;
                break;
            // "10" shares EVALUATION with "3", so these two codes cannot be told apart from the result.
            case "10":
                i = OrderStateBean.BUTTON_INTENT_EVALUATION;
                break;

            case "11":
                i = OrderStateBean.BUTTON_INTENT_COMPLAINTS;
                break;
        }

        return i;
    }
}
