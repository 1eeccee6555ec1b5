package com.sellavel.workscoming.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Background of a price: a pill (both ends fully round) filling the bounds, red unless a colour is
 * set; screens grey it out for closed items.
 */
public class OrderMoneyBgDrawable extends FillBgDrawable {

    private RectF rect = new RectF();

    public OrderMoneyBgDrawable() {
        super(0xffff0000);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // The corner radius is half the shorter side, so a 100x40 price gets round 20px ends.
        float radius = Math.min(rect.width(), rect.height()) * 0.5f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
