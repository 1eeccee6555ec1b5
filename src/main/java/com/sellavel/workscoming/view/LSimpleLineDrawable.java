package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Simple line chart. Each {@link LinePoint} is one column, spread evenly across the width; value
 * index i of every column belongs to line i. Values run from 0 (bottom) to 100 (top), and each
 * point is drawn as a dot with its name above it.
 */
public class LSimpleLineDrawable extends Drawable {

    /**
     * Line colours by line index; more lines reuse them in turn.
     */
    private static final int[] LINE_COLORS = {0xffff8a00, 0xff3a9bfc};

    private Paint linePaint;
    private Paint pointPaint;
    private Paint textPaint;
    private Path path = new Path();
    private LinePoint[] points;
    private float pointRadius = 4;
    private boolean isCurve = true;

    public LSimpleLineDrawable() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20);
    }

    @Override
    public void draw(Canvas canvas) {
        if (points == null || points.length == 0) {
            return;
        }
        Rect bounds = getBounds();
        float columnWidth = bounds.width() / (float) points.length;
        int lineCount = 0;
        for (LinePoint point : points) {
            if (point != null && point.names.length > lineCount) {
                lineCount = point.names.length;
            }
        }

        for (int line = 0; line < lineCount; line++) {
            int color = LINE_COLORS[line % LINE_COLORS.length];
            int alpha = linePaint.getAlpha();
            linePaint.setColor(color);
            pointPaint.setColor(color);
            textPaint.setColor(color);
            linePaint.setAlpha(alpha);
            pointPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);

            // Points missing a value for this line are skipped; the line joins its neighbours.
            path.reset();
            float lastX = 0, lastY = 0;
            boolean started = false;
            for (int i = 0; i < points.length; i++) {
                if (!hasValue(points[i], line)) continue;
                float x = bounds.left + columnWidth * (i + 0.5f);
                float y = bounds.bottom - bounds.height() * points[i].values[line] / 100f;
                if (!started) {
                    path.moveTo(x, y);
                    started = true;
                } else if (isCurve) {
                    // Both control points sit halfway across, level with their own ends, so the
                    // curve leaves and enters each point flat.
                    float midX = (lastX + x) / 2;
                    path.cubicTo(midX, lastY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            canvas.drawPath(path, linePaint);

            for (int i = 0; i < points.length; i++) {
                if (!hasValue(points[i], line)) continue;
                float x = bounds.left + columnWidth * (i + 0.5f);
                float y = bounds.bottom - bounds.height() * points[i].values[line] / 100f;
                canvas.drawCircle(x, y, pointRadius, pointPaint);
                if (points[i].names[line] != null) {
                    canvas.drawText(points[i].names[line], x, y - pointRadius * 2, textPaint);
                }
            }
        }
    }

    private static boolean hasValue(LinePoint point, int line) {
        return point != null && line < point.names.length && point.isSet[line];
    }

    /**
     * Replaces the columns; a null entry leaves its column empty.
     */
    public void setPoints(LinePoint[] points) {
        this.points = points;
        invalidateSelf();
    }

    public void setTextSize(Context context, float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setPointRadius(Context context, float dp) {
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        invalidateSelf();
    }

    public void setStrokeWidth(Context context, float dp) {
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    /**
     * true joins the points with smooth curves, false with straight lines.
     */
    public void setCurve(boolean curve) {
        isCurve = curve;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        pointPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        pointPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * One column of the chart: a name and a value for each line.
     */
    public static class LinePoint {
        private String[] names;
        private float[] values;
        private boolean[] isSet;

        /**
         * @param size how many lines pass through this column
         */
        public LinePoint(int size) {
            names = new String[size];
            values = new float[size];
            isSet = new boolean[size];
        }

        /**
         * @param value 0 (bottom) to 100 (top)
         */
        public void put(int index, String name, float value) {
            names[index] = name;
            values[index] = value;
            isSet[index] = true;
        }
    }
}
