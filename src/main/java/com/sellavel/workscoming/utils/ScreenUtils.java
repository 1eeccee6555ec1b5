/*
 * Reads screen width from the context's current display metrics and forwards dp conversion to
 * DisplayUtil, which in turn uses OtherUtil.dip2px.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        // Taken from the resources' metrics, so the value follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕宽度(像素)，同 getScreenWidth
     */
    public static int getScreenW(Context context) {
        return getScreenWidth(context);
    }

    /**
     * dp 转为像素
     */
    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dp2px(context, dp);
    }
}
