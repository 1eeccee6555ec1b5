/*
 * Fills a teardrop: a point at the top centre widening to a rounded base that meets the left,
 * right and bottom edges. onBoundsChange stores the rectangle and rebuilds the path through
 * offsetChange, and draw paints nothing until that has happened once.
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

public class DropsDrawable extends Drawable {
	private Paint paint;
	private Path path;
	private Rect bounds;

	public DropsDrawable() {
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
		if (path != null) {
			canvas.drawPath(path, paint);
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

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	private void offsetChange() {
		if (bounds == null) {
			return;
		}
		if (path == null) {
			path = new Path();
		}
		path.reset();
		// Base curve depths from width: for a 40 x 100 rect radius is 30 and radiusHalf 10, so the
		// sides are widest at y = 70.
		float radius = bounds.width() * 0.75f;
		float radiusHalf = bounds.width() * 0.25f;
		// Control-point height near the tip, a quarter of the space above the base: (100 - 60) *
		// 0.25 = 10 in the same example.
		float ropAuxiliary = (bounds.bottom - radius * 2) * 0.25f;
		// Starts at y 0 and uses x 0 for the left edge, so the shape matches the bounds only when
		// they start at the origin.
		path.moveTo(bounds.centerX(), 0);
		// Four cubics trace the left side, bottom-left, bottom-right and right side, returning to
		// the tip.
		path.cubicTo(bounds.centerX(), ropAuxiliary, 0, bounds.bottom - radius - radiusHalf,
				0, bounds.bottom - radius);
		path.cubicTo(0, bounds.bottom - radiusHalf, radiusHalf, bounds.bottom
				, bounds.centerX(), bounds.bottom);
		path.cubicTo(bounds.right - radiusHalf, bounds.bottom, bounds.right, bounds.bottom - radiusHalf,
				bounds.right, bounds.bottom - radius);
		path.cubicTo(bounds.right, bounds.bottom - radius - radiusHalf, bounds.centerX(), ropAuxiliary,
				bounds.centerX(), 0);
		path.close();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds = bounds;
		offsetChange();
	}
}
