/*
 * Fills the share of the bounds that progress has not yet covered: progress is a percentage and
 * the rectangle loses that share of its height or width. gravity picks the direction, and each
 * setter invalidates so the next draw uses the new value.
 */
package com.sellavel.workscoming.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;

public class ImageUploadDrawable extends Drawable {
	private Paint paint;
	private Rect bounds = new Rect();
	/**
	 * Percentage, expected 0 to 100; at 100 the whole length is removed.
	 */
	private int progress = 0;
	private int gravity = Gravity.TOP;

	public ImageUploadDrawable() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF00C3EA);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// Unmatched gravity values, including combined flags such as TOP | LEFT, fall to the TOP
		// case.
		switch (gravity) {
			default:
			case Gravity.TOP: {
				// Computed in float then truncated: height 199 at 50% gives 99.5, so 99 px.
				int length = (int) (1f * bounds.height() * progress / 100);
				// Held at the top; the bottom edge rises as progress grows.
				canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom - length, paint);
				break;
			}
			case Gravity.LEFT:
			case Gravity.START: {
				int length = (int) (1f * bounds.width() * progress / 100);
				// Held at the left; the right edge moves left as progress grows.
				canvas.drawRect(bounds.left, bounds.top, bounds.right - length, bounds.bottom, paint);
				break;
			}
			case Gravity.BOTTOM: {
				int length = (int) (1f * bounds.height() * progress / 100);
				// Edges passed bottom first, with the other edge at top + length, which moves down
				// as progress grows.
				canvas.drawRect(bounds.left, bounds.bottom, bounds.right, bounds.top + length, paint);
				break;
			}
			case Gravity.RIGHT:
			case Gravity.END: {
				int length = (int) (1f * bounds.width() * progress / 100);
				// Edges passed right first, with the other edge at left + length, which moves
				// right as progress grows.
				canvas.drawRect(bounds.right, bounds.top, bounds.left + length, bounds.bottom, paint);
				break;
			}
		}
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	public void setShader(Shader shader) {
		paint.setShader(shader);
		invalidateSelf();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	/**
	 * 设置上传方向
	 */
	public void setGravity(int gravity) {
		// Handles TOP, LEFT or START, BOTTOM, and RIGHT or END; any other value draws as TOP.
		this.gravity = gravity;
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Stored for draw, which reads it without a null check; the field starts as an empty
		// rect until the first bounds change.
		this.bounds = bounds;
	}
}
