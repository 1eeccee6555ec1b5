package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;

/**
 * A chevron drawn as one line through three points: progress -1 points it up, 0 makes it a flat
 * line and 1 points it down. upTo, centreTo and downTo animate to those states.
 */
public class ArrowLineDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    private static final float UP = -1f;
    private static final float CENTRE = 0f;
    private static final float DOWN = 1f;

    private Paint paint;
    private Path path = new Path();
    private ValueAnimator animator;
    private float progress = DOWN;

    public ArrowLineDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xff888888);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        animator = new ValueAnimator();
        animator.addUpdateListener(this);
        animator.setDuration(200);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The line is 0.7 of the shorter side wide. Pointing down, the middle sits an eighth of the
        // side below the centre and the ends an eighth above it; pointing up, the other way round.
        float halfWidth = size * 0.35f;
        float rise = size * 0.125f * progress;

        path.reset();
        path.moveTo(cx - halfWidth, cy - rise);
        path.lineTo(cx, cy + rise);
        path.lineTo(cx + halfWidth, cy - rise);
        canvas.drawPath(path, paint);
    }

    /**
     * Sets the shape at once: -1 up, 0 flat, 1 down; values outside are clamped.
     */
    public void setProgress(@FloatRange(from = -1.0, to = 1.0) float progress) {
        this.progress = Math.max(UP, Math.min(DOWN, progress));
        invalidateSelf();
    }

    public void upTo() {
        animateTo(UP);
    }

    public void centreTo() {
        animateTo(CENTRE);
    }

    public void downTo() {
        animateTo(DOWN);
    }

    /**
     * Starts from the shape now shown, so a change of mind midway turns back smoothly.
     */
    private void animateTo(float target) {
        animator.cancel();
        animator.setFloatValues(progress, target);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setProgress((float) animation.getAnimatedValue());
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * 24dp, so an ImageView with wrap_content shows it.
     */
    @Override
    public int getIntrinsicWidth() {
        return Math.round(24 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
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
}
