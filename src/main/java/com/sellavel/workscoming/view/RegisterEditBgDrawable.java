/*
 * Paints an edit-field background by filling one outline path white and then stroking the same
 * path with a one-dp border. The path is rebuilt in onBoundsChange from the current width and
 * height, with every inset and corner given in multiples of one dp. Its body starts 10 dp from the
 * left edge, with a small point sticking out to x = 1 dp at 15 dp from the top.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RegisterEditBgDrawable extends Drawable{

    /**
     * Pixel size of one dp, rounded once in the constructor; every path coordinate is a multiple
     * of it.
     */
    private int Dp = 0;

    private Paint paint;
    private Paint borderPaint;

    private Rect bounds;
    private Path borderPath;

    public RegisterEditBgDrawable(Context context){
        // Example: density 2.0 gives 2.5, truncated to 2; density 1.5 gives 2.0, so 2.
        Dp = dip2px(context, 1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);

        paint.setStrokeWidth(2);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(0xff00c3ea);

        borderPaint.setStrokeWidth(Dp);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
        borderPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill first and stroke second so the border sits on top of the white fill.
        canvas.drawPath(borderPath, paint);
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = getBounds();

        if(borderPath == null){
            borderPath = new Path();
        }
        borderPath.reset();
        // The point on the left: from (1, 15) dp to (10, 10) dp, and closed at the end from (10,
        // 20) dp back to this start.
        borderPath.moveTo(Dp, Dp * 15);
        borderPath.lineTo(Dp * 10, Dp * 10);
        borderPath.cubicTo(Dp * 10, Dp * 5, Dp * 15, 0, Dp * 20, Dp);
        // Top, right and bottom edges sit 1 dp inside the bounds, so the 1-dp stroke centred on
        // the path stays inside, and the corners curve over about 9 dp.
        borderPath.lineTo(bounds.width() - Dp * 10,  Dp);
        borderPath.cubicTo(bounds.width() - Dp * 5, Dp, bounds.width() - Dp, Dp * 5,
                bounds.width() - Dp, Dp * 10);
        borderPath.lineTo(bounds.width() - Dp,  bounds.height() - Dp * 10);
        borderPath.cubicTo(bounds.width() - Dp,  bounds.height() - Dp * 5,
                bounds.width() - Dp * 5, bounds.height() - Dp,
                bounds.width() - Dp * 10,  bounds.height() - Dp);
        borderPath.lineTo(Dp * 20, bounds.height() - Dp);
        borderPath.cubicTo(Dp * 15, bounds.height() - Dp, Dp * 10, bounds.height() - Dp * 5,
                Dp * 10,  bounds.height() - Dp * 10);
        borderPath.lineTo(Dp * 10, Dp * 20);
        borderPath.close();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill paint takes alpha and color filter; the border paint keeps its own
        // settings.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
