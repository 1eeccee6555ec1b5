/*
 * Converts dp to pixels through OtherUtil.dip2px, so results round to the nearest pixel.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转为像素
     */
    public static int dp2px(Context context, float dp) {
        return OtherUtil.dip2px(context, dp);
    }
}
