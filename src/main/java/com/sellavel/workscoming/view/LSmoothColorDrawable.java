/*
 * Animates a solid colour fill from its current colour to a target colour by linearly
 * interpolating each ARGB channel, and reports every colour it is given to registered listeners.
 * smoothToColor records the start colour and the per-channel differences, then starts an animator.
 * Each frame of the animator's 0-to-1 fraction reaches onAnimationUpdate, which builds the
 * intermediate colour and passes it through setColor. Because animation frames also go through
 * setColor, listeners hear each intermediate colour and not just the final one.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;

import java.util.ArrayList;

public class LSmoothColorDrawable extends ColorDrawable implements ValueAnimator.AnimatorUpdateListener {
    private int lastColor,nextColor;
    /**
     * Signed per-channel differences from lastColor to nextColor, fixed when a run starts; they
     * are negative where a channel fades down.
     */
    private int alphaOffset,redOffset,blueOffset,greenOffset;
    private ValueAnimator smoothAnimator;
    private ArrayList<OnColorChangeListener> onColorChangeListeners = new ArrayList<>();

    public LSmoothColorDrawable() {
        this(Color.BLACK);
    }

    public LSmoothColorDrawable(@ColorInt int color) {
        super(color);
        initAnimator();
        lastColor=color;
        nextColor=color;
    }

    private void initAnimator(){
        smoothAnimator = new ValueAnimator();
        smoothAnimator.setFloatValues(0f,1.0f);

        smoothAnimator.addUpdateListener(this);
        smoothAnimator.setDuration(500l);
    }

    public void smoothToColor(@ColorInt int color){
        // Cancelling first stops frames from the old run, so getColor below returns the colour
        // last shown, even partway through a transition.
        smoothAnimator.cancel();

        // The new run starts from the colour currently on screen.
        lastColor = getColor();
        nextColor = color;

        alphaOffset = Color.alpha(nextColor) - Color.alpha(lastColor);
        redOffset = Color.red(nextColor) - Color.red(lastColor);
        blueOffset = Color.blue(nextColor) - Color.blue(lastColor);
        greenOffset = Color.green(nextColor) - Color.green(lastColor);

        smoothAnimator.start();
    }

    public void setDuration(long duration){
        smoothAnimator.setDuration(duration);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each channel is its start value plus offset times fraction, truncated: red going from 0
        // to 255 at fraction 0.5 gives 127.5, stored as 127.
        float pro = (float) animation.getAnimatedValue();
        setColor(Color.argb(
                (int)(Color.alpha(lastColor)+ alphaOffset*pro),
                (int)(Color.red(lastColor)+ redOffset*pro),
                (int)(Color.green(lastColor)+ greenOffset*pro),
                (int)(Color.blue(lastColor)+ blueOffset*pro)));
    }

    @Override
    public void setColor(@ColorInt int color) {
        super.setColor(color);

        // The list is null if setColor runs before field initializers have run, as happens when
        // the superclass constructor calls it.
        if (onColorChangeListeners != null && onColorChangeListeners.size()>0){
            for (OnColorChangeListener onColorChangeListener:onColorChangeListeners){
                onColorChangeListener.onColorChange(color);
            }
        }
    }

    public void addOnColorChangeListener(OnColorChangeListener onColorChangeListener){
        onColorChangeListeners.add(onColorChangeListener);
    }

    public void removeOnColorChangeListener(OnColorChangeListener onColorChangeListener){
        onColorChangeListeners.remove(onColorChangeListener);
    }


    public interface OnColorChangeListener{
        public void onColorChange(@ColorInt int color);
    }

}
