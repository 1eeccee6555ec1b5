package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Radar chart: one axis per {@link RadarBean} starting at the top and going clockwise, a web of
 * four rings, and the beans' values (0..1 of the axis) joined into a filled shape. start() grows
 * the shape from the centre.
 */
public class LRadarView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final int RING_COUNT = 4;

    private ArrayList<RadarBean> dataArray;
    private Paint webPaint;
    private Paint areaPaint;
    private Paint textPaint;
    private Path path = new Path();
    private ValueAnimator animator;
    private float progress = 1;

    public LRadarView(Context context) {
        this(context, null);
    }

    public LRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint = new Paint();
        webPaint.setAntiAlias(true);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(0xffcccccc);
        webPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(0x883a9bfc);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff323232);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        animator = new ValueAnimator();
        animator.setFloatValues(0, 1);
        animator.setDuration(800);
        animator.addUpdateListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fewer than three axes make no area.
        if (dataArray == null || dataArray.size() < 3) {
            return;
        }
        int n = dataArray.size();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Room is left around the web for one line of label text.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }

        for (int ring = 1; ring <= RING_COUNT; ring++) {
            polygon(n, cx, cy, radius * ring / RING_COUNT, null);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < n; i++) {
            canvas.drawLine(cx, cy, x(i, n, cx, radius), y(i, n, cy, radius), webPaint);
            float labelRadius = radius + textPaint.getTextSize();
            String name = dataArray.get(i).name;
            canvas.drawText(name == null ? "" : name, x(i, n, cx, labelRadius),
                    y(i, n, cy, labelRadius) - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        polygon(n, cx, cy, radius * progress, dataArray);
        canvas.drawPath(path, areaPaint);
    }

    /**
     * Builds in path the polygon through the axes at the given radius, each scaled by its bean's
     * value when beans are given.
     */
    private void polygon(int n, float cx, float cy, float radius, ArrayList<RadarBean> beans) {
        path.reset();
        for (int i = 0; i < n; i++) {
            float r = radius;
            if (beans != null) {
                r *= Math.max(0, Math.min(1, beans.get(i).value));
            }
            if (i == 0) {
                path.moveTo(x(i, n, cx, r), y(i, n, cy, r));
            } else {
                path.lineTo(x(i, n, cx, r), y(i, n, cy, r));
            }
        }
        path.close();
    }

    private static float x(int i, int n, float cx, float r) {
        return (float) (cx + r * Math.sin(2 * Math.PI * i / n));
    }

    private static float y(int i, int n, float cy, float r) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / n));
    }

    public void setDataArray(ArrayList<RadarBean> dataArray) {
        this.dataArray = dataArray;
        invalidate();
    }

    public void start() {
        animator.cancel();
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * One axis: its label and its value from 0 (centre) to 1 (outer ring).
     */
    public static class RadarBean {
        public String name;
        public float value;
    }
}
