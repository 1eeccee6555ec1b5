/*
 * Maps progress onto two parabolas meeting at 0.5, slowing to a stop halfway, then speeding up to
 * 1.
 */
package com.sellavel.workscoming.utils;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return -2 * input * (input - 1);
        } else {
            return 2 * input * (input - 1) + 1;
        }
    }
}
