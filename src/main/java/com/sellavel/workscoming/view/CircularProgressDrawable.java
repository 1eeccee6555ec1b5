/*
 * Draws a circular progress indicator: a full background ring plus a foreground arc sweeping
 * progress / maxProgress of a turn from twelve o'clock. Bounds changes set the radius and clear
 * the cached arc rectangle, which draw rebuilds lazily; setStrokeWidth clears it too. smoothTo
 * drives setProgress through the owned ValueAnimator, which calls back into onAnimationUpdate.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CircularProgressDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {
	private Paint prospectsPaint;
	private Paint backgroundPaint;

	private float progress = 0f;
	private float maxProgress = 100f;
	/**
	 * Time in ms for a sweep across the whole range; smoothTo scales it by the distance travelled.
	 */
	private long duration = 800L;
	private RectF bounds;
	private RectF arcBounds;
	private int radius = 0;
	/**
	 * One animator reused by every smoothTo call, with this drawable as its update listener.
	 */
	private ValueAnimator animator;

	public CircularProgressDrawable() {
		prospectsPaint = new Paint();
		prospectsPaint.setColor(0xFFFF0000);
		prospectsPaint.setAntiAlias(true);
		prospectsPaint.setDither(true);
		prospectsPaint.setStyle(Paint.Style.STROKE);
		prospectsPaint.setStrokeJoin(Paint.Join.MITER);
		prospectsPaint.setStrokeCap(Paint.Cap.BUTT);


		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFFFF0000);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeJoin(Paint.Join.MITER);
		backgroundPaint.setStrokeCap(Paint.Cap.BUTT);

		animator = new ValueAnimator();
		animator.addUpdateListener(this);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// The circle's radius is inset by one stroke width and strokes are centred on the line, so
		// the ring spans radius - 1.5 * width to radius - 0.5 * width from the centre.
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - backgroundPaint.getStrokeWidth(), backgroundPaint);
		// Sweep in degrees: progress 25 of 100 gives 90, a quarter turn.
		float arc = (progress / maxProgress) * 360;
		// Rebuilt once after each bounds or stroke-width change, with the same inset as the
		// background circle so the arc lies over the ring.
		if (arcBounds == null) {
			arcBounds = new RectF(bounds.centerX() - radius + prospectsPaint.getStrokeWidth()
					, bounds.centerY() - radius + prospectsPaint.getStrokeWidth()
					, bounds.centerX() + radius - prospectsPaint.getStrokeWidth()
					, bounds.centerY() + radius - prospectsPaint.getStrokeWidth());
		}
		// -90 starts at the top, a positive sweep runs clockwise, and false draws the arc without
		// lines to the centre.
		canvas.drawArc(arcBounds, -90, arc, false, prospectsPaint);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		prospectsPaint.setAlpha(alpha);
		backgroundPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		prospectsPaint.setColorFilter(colorFilter);
		backgroundPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds = new RectF(bounds);
		// Integer halves of the smaller side: 101 x 80 gives min(40, 50) = 40.
		radius = Math.min(bounds.height() / 2, bounds.width() / 2);
		// Forces draw to rebuild the arc rectangle for the new size.
		arcBounds = null;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
		invalidateSelf();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		setProgress((float) animator.getAnimatedValue());
	}

	public void smoothTo(float pro) {
		// Cancel first so the running animation stops writing progress; the new run starts from
		// wherever it left progress.
		this.animator.cancel();
		float offset = Math.abs(pro - progress);
		this.animator.setFloatValues(progress, pro);
		// Duration is proportional to distance: with 800 ms and max 100, going from 20 to 70 takes
		// 800 * 50 / 100 = 400 ms.
		this.animator.setDuration((long) (duration * offset / maxProgress));
		this.animator.start();
	}

	public void setProspectsBarColor(int color) {
		prospectsPaint.setColor(color);
		invalidateSelf();
	}

	public void setBackgroundBarColor(int color) {
		backgroundPaint.setColor(color);
		invalidateSelf();
	}

	public void setProspectsBarShader(Shader shader) {
		prospectsPaint.setShader(shader);
		invalidateSelf();
	}

	public void setBackgroundBarShader(Shader shader) {
		backgroundPaint.setShader(shader);
		invalidateSelf();
	}

	public void setStrokeWidth(int value) {
		backgroundPaint.setStrokeWidth(value);
		prospectsPaint.setStrokeWidth(value);
		arcBounds = null;
		invalidateSelf();
	}

	/**
	 * Used only by later smoothTo calls; a running animation keeps its duration.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
