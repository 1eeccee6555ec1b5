/*
 * Draws a pill-shaped two-position switch background: an outer rounded rect in the main paint, a
 * fill inset by 1dp in the background paint, and a thumb covering the left half that slides right
 * as progress goes from 0 to 1. left and right animate progress from its current value toward 0 or
 * 1. Each frame goes through setProgress, which notifies the listener and redraws. draw relies on
 * onBoundsChange having built the three rects first.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;

import com.sellavel.workscoming.R;

public class LSwitchTitleBgDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    private Paint paint;
    private Paint bgPaint;
    private RectF bounds;
    private RectF fillBounds;
    private RectF prospectsBounds;

    private int Dp = 0;
    private float progress = 0f;

    private ValueAnimator valueAnimator;
    private long duration = 300;

    public LSwitchTitleBgDrawable(Context context) {
        Dp = dip2px(context,1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeJoin(Paint.Join.MITER);
        bgPaint.setStrokeCap(Paint.Cap.BUTT);

        valueAnimator = new ValueAnimator();
        valueAnimator.addUpdateListener(this);

    }

    @Override
    public void draw(Canvas canvas) {
        // Each rect's corner radius is its centerY, so bounds 40px tall starting at top 0 give a
        // radius of 20.
        canvas.drawRoundRect(bounds,bounds.centerY(),bounds.centerY(),paint);
        canvas.drawRoundRect(fillBounds,fillBounds.centerY(),fillBounds.centerY(),bgPaint);

        //draw Prospects
        canvas.save();
        // Shifting by centerX moves the thumb half the width when the bounds start at x 0: with
        // width 200 and 1dp = 2px the thumb spans 4 to 96, and at progress 1 it spans 104 to 196,
        // the same 4px from the right edge.
        canvas.translate(progress * bounds.centerX(),0);
        canvas.drawRoundRect(prospectsBounds,prospectsBounds.centerY(),prospectsBounds.centerY(),paint);
        canvas.restore();

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the paint used for the outer rect and thumb; the
        // inner fill's bgPaint is left unchanged.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 gives 3.25, so
        // 3px per dp.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = new RectF();
        this.bounds.set(bounds);

        fillBounds = new RectF();
        fillBounds.set(bounds.left+Dp,bounds.top+Dp,bounds.right-Dp,bounds.bottom-Dp);

        prospectsBounds = new RectF();
        // The thumb is inset twice as far as the fill, so a 1dp ring of fill shows around it.
        prospectsBounds.set(bounds.left+Dp*2,bounds.top+Dp*2,bounds.centerX()-Dp*2,bounds.bottom-Dp*2);
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidateSelf();
    }

    public void setBgColor(int color){
        bgPaint.setColor(color);
        invalidateSelf();
    }

    public void setProgress(@FloatRange(from = 0,to = 1) float progress){
        this.progress = progress;
        if (listener!=null){
            listener.onProgressChange(progress);
        }
        invalidateSelf();
    }

    public void left(){
        valueAnimator.cancel();
        // Starting from the current progress lets a reversal mid-run continue from where the thumb
        // is, though the full duration still applies to the shorter distance.
        valueAnimator.setFloatValues(progress,0f);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public void right(){
        valueAnimator.cancel();
        valueAnimator.setFloatValues(progress,1f);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        setProgress((float) valueAnimator.getAnimatedValue());
    }

    public interface OnTypeChangeListener{
        public void onProgressChange(float progress);
    }

    private OnTypeChangeListener listener;
    public void setListener(OnTypeChangeListener listener) {
        this.listener = listener;
    }

}
