/*
 * Draws a shadowed shape, a circle whose lower half continues as a rectangle to the bottom,
 * shifted down by an amount set by offset. An offset of 1 means no shift. open and close run
 * ValueAnimators that feed setOffset, which invalidates so draw uses the new shift. Each cancels
 * both animators first, so only one drives offset and the new run starts from the current value.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

public class HomeLogoBgDrawable extends Drawable {
	/**
	 * Largest shift, as a fraction of width, reached when offset is 0.
	 */
	private static final float DETAIL_HEIGHT = 0.4f;
	/**
	 * close animates towards minus this value; after Math.abs the shape settles at offset 0.4.
	 */
	private static final float MAX_CHANGE = 0.4f;
	private int dp = 0;
	private Paint paint;
	private Rect bounds;
	private float offset = 0.5f;
	private ValueAnimator openAnimator;
	private ValueAnimator closeAnimator;

	public HomeLogoBgDrawable(Context context) {
		this.dp = dip2px(context, 1);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF00C3EA);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeCap(Paint.Cap.BUTT);
		// Shadow blurred by 2 dp and moved 2 dp down, in the fill colour.
		paint.setShadowLayer(dp * 2, 0, dp * 2, 0xFF00C3EA);
	}

	@Override
	public void draw(Canvas canvas) {
		// Circle and rectangle are inset 2 dp from the sides and top, matching the shadow's blur
		// and offset.
		int r = bounds.width() / 2 - dp * 2;
		// Shift in px: width 100 and offset 0.5 give 0.5 * 100 * 0.4 = 20.
		float distance = (1 - offset) * bounds.width() * DETAIL_HEIGHT;
		// Saved and restored so the translation does not carry over to later drawing on the
		// canvas.
		int saveCount = canvas.save();
		canvas.translate(0, (int) distance);
		canvas.drawCircle(bounds.centerX(), dp * 2 + r, r, paint);
		// The rectangle starts at the circle's centre line, so the circle's top half forms the
		// rounded top.
		canvas.drawRect(dp * 2, dp * 2 + r, bounds.width() - dp * 2, bounds.height(), paint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: density 2.75 gives 3.25, then 3.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds = getBounds();
	}

	public void open() {
		if (closeAnimator != null) {
			closeAnimator.cancel();
		}
		if (openAnimator != null) {
			openAnimator.cancel();
		}
		// Runs from the current offset to 1, no shift, in 200 ms.
		openAnimator = ValueAnimator.ofFloat(offset, 1f);
		openAnimator.setDuration(200L);
		openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				setOffset((float) valueAnimator.getAnimatedValue());
			}
		});
		openAnimator.start();
	}

	public void close() {
		if (openAnimator != null) {
			openAnimator.cancel();
		}
		if (closeAnimator != null) {
			closeAnimator.cancel();
		}
		// Because the listener applies Math.abs, offset falls from a non-negative start to 0, the
		// largest shift, then rises to 0.4, a dip and rebound over 400 ms.
		closeAnimator = ValueAnimator.ofFloat(offset, -MAX_CHANGE);
		closeAnimator.setDuration(400L);
		closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				setOffset(Math.abs((float) valueAnimator.getAnimatedValue()));
			}
		});
		closeAnimator.start();
	}

	public void setOffset(float offset) {
		this.offset = offset;
		invalidateSelf();
	}
}
