/*
 * Creates linear horizontal slide animations whose duration follows the distance, so every slide
 * moves at the same visual speed.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 弹幕等使用的动画
 */
public class AnimationHelper {

    /** 水平平移的速度：每秒移动的 dp 数 */
    private static final int SPEED_DP_PER_SECOND = 100;

    /**
     * 从 fromX 匀速水平移动到 toX(像素，相对于视图原位置)，速度与屏幕密度无关
     */
    public static Animation createTranslateAnim(Context context, int fromX, int toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        float pxPerSecond = SPEED_DP_PER_SECOND * context.getResources().getDisplayMetrics().density;
        // Example: at density 2 the speed is 200 px per second, so a 400 px slide lasts 2000 ms;
        // equal fromX and toX give 0 ms.
        animation.setDuration((long) (Math.abs(toX - fromX) / pxPerSecond * 1000));
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
