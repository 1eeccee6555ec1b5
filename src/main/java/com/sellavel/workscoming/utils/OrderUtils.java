package com.sellavel.workscoming.utils;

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
        // Unknown codes fall back to 1, the same result as "2". A null type throws
        // NullPointerException from the string switch.
        int t = 1;
        switch (type)
        {
            case "1":
                t = 6;
                break;

            case "2":
                t = 1;
                break;

            case "3":
                t = 2;
                break;

            case "4":
                t = 3;
                break;

            case "5":
                t = 4;
                break;

            case "6":
                t = 5;
                break;

            case "0":
                t = 0;
                break;
        }

        return t;
    }
    /**
     * 订单列表
     */
    public static String formatOrderTypet(int t)
    {
        // Inverse of getOrderTypet for 0–6, e.g. 6 ↔ "1" and 1 ↔ "2". Any other int returns "0".
        String type = "0";
        switch (t)
        {
            case 6:
                type = "1";
                break;

            case 1:
                type = "2";
                break;

            case 2:
                type = "3";
                break;

            case 3:
                type = "4";
                break;

            case 4:
                type = "5";
                break;

            case 5:
                type = "6";
                break;

            case 0:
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
        // Codes "1"–"5" map to 110–114 out of order ("2" → 112, "3" → 111). Anything else gives
        // 99, and null throws NullPointerException.
        int t = 99;
        switch (type)
        {
            case "1":
                t = 110;
                break;

            case "2":
                t = 112;
                break;

            case "3":
                t = 111;
                break;

            case "4":
                t = 113;
                break;

            case "5":
                t = 114;
                break;
        }

        return t;
    }


    /**
     * 触发按钮
     */
    public static int getBtnIntent(String intent)
    {
        // Any unmatched code gives 99, and null throws NullPointerException.
        int i = 99;
        switch (intent)
        {
            case "1":
                i = 100;
                break;

            case "2":
                i = 101;
                break;

            case "3":
                i = 102;
                break;

            case "4":
                i = 103;
                break;

            case "5":
                i = 104;
                break;

            case "6":
                i = 105;
                break;

            case "7":
                i = 106;
                break;

            case "8":
                i = 107;
                break;

            case "9":
                i = 108;
                break;
            // "10" shares 102 with "3", so these two codes cannot be told apart from the result.
            case "10":
                i = 102;
                break;

            case "11":
                i = 109;
                break;
        }

        return i;
    }
}
