/*
 * Draws a spinner: a 270-degree stroked arc inside the largest circle fitted to the bounds, plus
 * two dots, all rotated about the centre by progress degrees. start() runs an animator that goes
 * from 0 to 360 over 1500 ms, repeating without end; each frame calls setProgress and redraws, and
 * stop() cancels it. onSizeChange recomputes the arc rectangle and dot positions whenever bounds
 * or border width change, and draw relies on onBoundsChange having created them.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;

import com.sellavel.workscoming.utils.OtherUtil;

public class RingDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener{

    private Paint arcPaint;
    private Paint pointPaint;
    private ValueAnimator valueAnimator;

    private float radius = 0;

    private Rect bounds;
    private RectF rect;
    private PointF point1;
    private PointF point2;

    private float progress = 0;

    private int borderWidth = 2;

    private long animatorDuration = 1500;

    /**
     * Pixel size of one dp from OtherUtil.dip2px; the stroke width is borderWidth times this.
     */
    private float DP = 0.0f;

    private float padding = 0.0f;

    /**
     * Dot angles in the sin/cos convention of trigonometricFunctionsX/Y, where 0 is straight down
     * and -90 is left. So -100 and -120 lie between left and top, inside the quarter the
     * 270-degree arc leaves open.
     */
    private int point1Angle = -100;
    private int point2Angle = -120;

    public RingDrawable(Context context){
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(0xFF888888);

        arcPaint.setStyle(Paint.Style.STROKE);

        arcPaint.setStrokeJoin(Paint.Join.MITER);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        pointPaint.setColor(0xFF888888);

        pointPaint.setStyle(Paint.Style.FILL);

        pointPaint.setStrokeJoin(Paint.Join.MITER);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        valueAnimator = new ValueAnimator();
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(animatorDuration);
        valueAnimator.setFloatValues(0,360);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);

        DP = OtherUtil.dip2px(context, 1);
        arcPaint.setStrokeWidth(borderWidth * DP);

        // Half the stroke width: it insets the arc so the centred stroke stays inside the circle,
        // and it is also the dot radius, so the dots match the stroke thickness.
        padding = borderWidth * DP * 0.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // Translate, rotate, translate back turns the drawing about the bounds centre; the
        // negative angle turns it counter-clockwise as progress grows.
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(-progress);
        canvas.translate(-bounds.centerX(), -bounds.centerY());

        // Canvas angles start at the right and run clockwise, so this arc starts at the top and
        // ends at the left.
        canvas.drawArc(rect, -90, 270, false, arcPaint);

        canvas.drawCircle(point1.x,  point1.y, padding, pointPaint);
        canvas.drawCircle(point2.x,  point2.y, padding, pointPaint);

        canvas.restore();
    }

    private double trigonometricFunctionsX(double degree, double r){
        return Math.sin(degree * Math.PI / 180) * r;
    }

    private double trigonometricFunctionsY(double degree, double r){
        return Math.cos(degree * Math.PI / 180) * r;
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        pointPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        pointPaint.setColorFilter(colorFilter);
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
        radius = Math.min(bounds.centerX(), bounds.centerY());
        onSizeChange();
    }

    public void setColor(int color){
        arcPaint.setColor(color);
        pointPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        setProgress(animatedValue);
    }

    public void setProgress(@FloatRange(from = 0.0, to = 360) float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void start(){
        if(valueAnimator != null)
            valueAnimator.start();
    }

    public void stop(){
        if(valueAnimator != null)
            valueAnimator.cancel();
    }

    public void setBorderWidth(int borderWidth){
        this.borderWidth = borderWidth;
        if(arcPaint != null){
            arcPaint.setStrokeWidth(borderWidth * DP);
            onSizeChange();
        }
    }

    private void onSizeChange() {
        padding = borderWidth * DP * 0.5f;
        if(bounds != null){
            // Example: bounds 0,0,100,100 with DP 2 and borderWidth 2 give stroke 4, padding 2,
            // radius 50 and an arc square from 2 to 98.
            rect = new RectF(bounds.centerX() - radius + padding, bounds.centerY() - radius + padding, bounds.centerX() + radius - padding, bounds.centerY() + radius - padding);

            if(point1 == null){
                point1 = new PointF();
            }

            if(point2 == null){
                point2 = new PointF();
            }

            // Continuing the example: r = 48, x = sin(-100°)·48 + 50 ≈ 2.7 and y = cos(-100°)·48 +
            // 50 ≈ 41.7, truncated to (2, 41), just above the left end of the arc.
            point1.x = (int)(trigonometricFunctionsX(point1Angle, radius - padding) + bounds.centerX());
            point1.y = (int)(trigonometricFunctionsY(point1Angle, radius - padding) + bounds.centerY());

            point2.x = (int)(trigonometricFunctionsX(point2Angle, radius - padding) + bounds.centerX());
            point2.y = (int)(trigonometricFunctionsY(point2Angle, radius - padding) + bounds.centerY());
        }
    }
}
