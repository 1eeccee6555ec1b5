/*
 * Draws a filled circle centred in the bounds with a short rounded tail below it, both in one
 * paint color. onBoundsChange sizes the circle and builds the tail path; draw paints nothing until
 * that has happened.
 */
package com.sellavel.workscoming.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SelectOrderPeopleBGDrawable extends Drawable {

    private Paint paint;
    private int borderWidth = 0;
    private Rect bounds;
    private float diameter;
    private Path path;

    public SelectOrderPeopleBGDrawable(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GRAY);

        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public void draw(Canvas canvas) {
        if(path != null){
            canvas.drawPath(path, paint);
            // The tail's top corners at (±0.15d, 0.4d) are about 0.43d from the centre, inside the
            // 0.5d radius, so tail and circle join with no gap.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), diameter * 0.5f, paint);
        }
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
        if(path == null){
            path = new Path();
        }
        path.reset();

        // At 5/6 of the height, the tail tip at 0.6 of the diameter lands exactly on the bottom
        // edge. Example: 120x60 gives d = 50, radius 25, tip at 30 + 30 = 60. Narrow bounds clamp
        // it: 60x100 would give 83.3, so d = 60.
        diameter =  bounds.height() * 5.0f / 6.0f;
        if(diameter > bounds.width()){
            diameter = bounds.width();
        }

        path.moveTo(bounds.centerX() - diameter * 0.15f, bounds.centerY() + diameter * 0.4f);
        path.cubicTo(bounds.centerX() - diameter * 0.15f, bounds.centerY() + diameter * 0.45f,
                bounds.centerX() - diameter * 0.03f, bounds.centerY() + diameter * 0.6f,
                bounds.centerX(), bounds.centerY() + diameter * 0.6f);
        path.cubicTo(bounds.centerX() + diameter * 0.03f, bounds.centerY() + diameter * 0.6f,
                bounds.centerX() + diameter * 0.15f, bounds.centerY() + diameter * 0.45f,
                bounds.centerX() + diameter * 0.15f, bounds.centerY() + diameter * 0.4f);
        path.close();
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidateSelf();
    }
}
