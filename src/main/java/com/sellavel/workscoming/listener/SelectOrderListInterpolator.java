/*
 * Eases an animation in by squaring its progress, so motion starts slowly and speeds up towards
 * the end.
 */
package com.sellavel.workscoming.listener;

import android.view.animation.Interpolator;

public class SelectOrderListInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return speedUp(input);
    }

    float bounce(float t) {
        return t * t * 8.0f;
    }

    private float elastic(float input){
        float p = 0.4f;
        return (float) (Math.pow(2, -10 * input) * Math.sin( (input - p / 4)*(2*Math.PI)/p ) + 1);
    }

    private float speedUp(float input){
        float s = 1;
        // With s fixed at 1 the first branch is taken, so 0.5 maps to 0.25 while 0 and 1 stay 0
        // and 1.
        return s == 1? input * input :(float) Math.pow(input, 2 * s);
    }
}
