/*
 * Sets each ViewPager page's look from its offset: beyond one page away it is hidden, within 0.1
 * of center it scales as 1 - offset (0.05 gives 0.95), otherwise it stays at 90%.
 */
package com.sellavel.workscoming.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale;
        float pos = Math.abs(position);
        if (position > 1 || position < -1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1);
            if (pos < 0.1) {
                scale = 1 - pos;
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setScaleX(0.9f);
                page.setScaleY(0.9f);
            }

        }
    }
}
