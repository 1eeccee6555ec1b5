/*
 * Fills a pin-like shape: a circle at the top over a body that narrows to a point at the bottom
 * centre. offsetChange runs on each bounds change and builds the outline from the top centre. draw
 * paints the circle and that path with one paint and does nothing before the first bounds change.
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

public class FunnelDrawable extends Drawable {
	private Paint paint;
	private Path path;
	private Rect bounds;

	public FunnelDrawable() {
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

			// Radius is half the smaller side and the centre is (radius, radius), which shares the
			// path's centre x when the bounds start at the origin and width is at most height.
			float radius = Math.min(bounds.width() * 0.5f, bounds.height() * 0.5f);
			canvas.drawCircle(radius, radius, radius, paint);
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
		// Example 40 x 100: radius 20, the outline is widest (40) at y = 20 and tapers to its tip
		// at y = 100.
		float radius = Math.min(bounds.width() * 0.5f, bounds.height() * 0.5f);
		path.moveTo(bounds.centerX(), 0);
		path.cubicTo(bounds.centerX() - 0.5f * radius, 0, bounds.centerX() - radius, radius * 0.5f,
				bounds.centerX() - radius, radius);
		path.cubicTo(bounds.centerX() - radius, radius + radius * 0.5f, bounds.centerX(), bounds.bottom - radius,
				bounds.centerX(), bounds.bottom);
		path.cubicTo(bounds.centerX(), bounds.bottom - radius, bounds.centerX() + radius, radius + radius * 0.5f,
				bounds.centerX() + radius, radius);
		// The path is left open; filling still closes it back to the starting point.
		path.cubicTo(bounds.centerX() + radius, radius * 0.5f, bounds.centerX() + 0.5f * radius, 0,
				bounds.centerX(), 0);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds = bounds;
		offsetChange();
	}
}
