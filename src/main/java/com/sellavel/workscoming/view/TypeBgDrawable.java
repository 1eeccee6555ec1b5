package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Badge background for an order or skill type: the bounds filled in the type's colour with
 * corners rounded by 3dp.
 */
public class TypeBgDrawable extends FillBgDrawable {

    private float radius;
    private RectF rect = new RectF();

    public TypeBgDrawable(Context context) {
        super(0xff888888);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
