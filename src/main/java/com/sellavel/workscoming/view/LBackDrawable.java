package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;

/**
 * Navigation icon that turns from a back arrow (progress 0) into a close cross (progress 1). In
 * between, the shaft shrinks into the centre while the two arrow heads swing out into the cross.
 */
public class LBackDrawable extends Drawable {

    private Paint paint;
    private float progress = 0;
    private int size;
    private float strokeWidth;

    public LBackDrawable(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * dp);
        strokeWidth = 2 * dp;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The arrow spans 0.7 of the shorter side less the stroke, so the caps stay inside the
        // bounds; the cross is a little smaller, with arms reaching 0.85 of the arrow's.
        float arm = (Math.min(bounds.width(), bounds.height()) - strokeWidth) * 0.35f;
        float k = arm * 0.85f;
        float p = progress;

        // Upper head: from the tip up to the right, becoming the cross's rising stroke.
        canvas.drawLine(lerp(cx - arm, cx - k, p), lerp(cy, cy + k, p),
                lerp(cx, cx + k, p), lerp(cy - arm, cy - k, p), paint);
        // Lower head: from the tip down to the right, becoming the falling stroke.
        canvas.drawLine(lerp(cx - arm, cx - k, p), lerp(cy, cy - k, p),
                lerp(cx, cx + k, p), lerp(cy + arm, cy + k, p), paint);
        // The shaft shrinks to the centre and fades; at 1 it is gone, so no dot is left.
        if (p < 1) {
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (alpha * (1 - p)));
            canvas.drawLine(lerp(cx - arm, cx, p), cy, lerp(cx + arm, cx, p), cy, paint);
            paint.setAlpha(alpha);
        }
    }

    private static float lerp(float from, float to, float p) {
        return from + (to - from) * p;
    }

    /**
     * 0 draws the back arrow and 1 the cross; values outside are clamped.
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
