package com.sellavel.workscoming.view;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Round background: a filled circle as wide as the shorter side of the bounds, centred in them.
 */
public class CircleBgDrawable extends FillBgDrawable {

    public CircleBgDrawable() {
        super(0xff888888);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) * 0.5f, paint);
    }
}
