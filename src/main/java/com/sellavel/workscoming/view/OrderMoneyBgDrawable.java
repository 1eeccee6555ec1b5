package com.sellavel.workscoming.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a price: a pill (both ends fully round) filling the bounds, red unless a colour is
 * set; screens grey it out for closed items.
 */
public class OrderMoneyBgDrawable extends Drawable {

    private Paint paint;
    private RectF rect = new RectF();

    public OrderMoneyBgDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // The corner radius is half the shorter side, so a 100x40 price gets round 20px ends.
        float radius = Math.min(rect.width(), rect.height()) * 0.5f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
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
