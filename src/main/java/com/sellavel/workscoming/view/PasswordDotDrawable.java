/*
 * Draws a filled shape made of four cubic curves, centred on the vertical middle of the bounds,
 * whose height grows with progress: at 0 it is a flat line and at 1 it is an oval 90% of the
 * smaller side wide. open() and close() animate progress from its current value towards 1 or 0,
 * and each frame goes through onAnimationUpdate into setProgress, which rebuilds the path and
 * requests a redraw. The path can only be built once onBoundsChange has stored bounds, and it is
 * rebuilt there at the current progress.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;

public class PasswordDotDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener{

    private float progress = 0;
    private Paint paint;
    private Rect bounds;
    private Path path;
    /**
     * Length of each open or close animation in milliseconds; it is read when the animation
     * starts, so setAnimatorDuration affects only later calls.
     */
    private long animatorDuration = 200;

    private ValueAnimator animator;

    public PasswordDotDrawable(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF000000);

        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);

        path = new Path();

        animator = new ValueAnimator();
        animator.addUpdateListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void close(){
        // Cancelling first and starting from the current progress lets a reversal continue
        // smoothly, e.g. closing at 0.6 animates 0.6 to 0 instead of jumping.
        animator.cancel();
        animator.setDuration(animatorDuration);
        animator.setFloatValues(progress, 0);
        animator.start();
    }

    public void open(){
        animator.cancel();
        animator.setDuration(animatorDuration);
        animator.setFloatValues(progress, 1);
        animator.start();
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

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = bounds;
        paint.setStrokeWidth(Math.min(bounds.width() * 0.05f, bounds.height() * 0.05f));
        // Rebuilds the path for the new size at the stored progress.
        setProgress(progress);
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * The path is built only here. Without bounds the value is just stored, and nothing is drawn
     * until bounds are set.
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        this.progress = progress;
        if(bounds != null){
            path.reset();

            // Width of the shape: 90% of the smaller side, rounded. Example: bounds 100x40 give
            // min(90.5, 36.5), truncated to 36, so dx = (100 - 36) / 2 = 32.
            int rectDW = (int) Math.min(bounds.width() * 0.9 + 0.5, bounds.height() * 0.9 + 0.5);
            int dx = (bounds.width() - rectDW) / 2;

            // Half-height of the shape, rounded. With rectDW 36 and progress 0.5 this is 9.5,
            // truncated to 9; at progress 0 every point lies on the centre line and nothing is
            // filled.
            int dh = (int) (rectDW * 0.5 * progress + 0.5);

            path.moveTo(dx, bounds.centerY());
            // The curves run left end, top centre, right end, bottom centre and back; control
            // points at half height near the ends give the ends their rounded shape.
            path.cubicTo(dx, bounds.centerY() - dh * 0.5f, bounds.centerX() - rectDW * 0.25f,
                    bounds.centerY() - dh,  bounds.centerX(), bounds.centerY() - dh);

            path.cubicTo(dx + rectDW * 0.75f, bounds.centerY() - dh, dx + rectDW, bounds.centerY() - dh * 0.5f,
                    dx + rectDW,  bounds.centerY());

            path.cubicTo(dx + rectDW, bounds.centerY() + dh * 0.5f, dx + rectDW * 0.75f,
                    bounds.centerY() + dh,  bounds.centerX(), bounds.centerY() + dh);

            path.cubicTo(dx + rectDW * 0.25f, bounds.centerY() + dh, dx,
                    bounds.centerY() + dh * 0.5f,  dx, bounds.centerY());

            path.close();
        }
        invalidateSelf();
    }

    public void setAnimatorDuration(long animatorDuration){
        this.animatorDuration = animatorDuration;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        setProgress(animatedValue);
    }
}
