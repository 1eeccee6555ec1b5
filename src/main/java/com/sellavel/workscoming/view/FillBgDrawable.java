package com.sellavel.workscoming.view;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Shared paint handling of the filled one-colour backgrounds (CircleBgDrawable, TypeBgDrawable,
 * OrderMoneyBgDrawable): an anti-aliased fill paint whose colour, alpha and filter can be set;
 * subclasses draw their shape with it.
 */
public abstract class FillBgDrawable extends Drawable {

    protected Paint paint;

    protected FillBgDrawable(int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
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
