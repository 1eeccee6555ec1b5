/*
 * Draws a box with three rounded corners and one square corner, filled and then outlined by a
 * white border. The path is built in initData, which runs on each bounds change and on setType.
 * draw only paints that cached path. Every length is a configured value times dp, so the corner
 * radius and the border scale with screen density.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sellavel.workscoming.utils.OtherUtil;

public class ChatBGDrawqable extends Drawable {
	/**
	 * LEFT keeps the top-left corner square; RIGHT, and any value other than LEFT, keeps the
	 * top-right corner square.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/**
	 * Pixel size from OtherUtil.dip2px(context, 1); every radius and strokeWidth term in the path
	 * and border width is multiplied by it.
	 */
	private int dp = 0;
	private int type = LEFT;

	private Paint paint;
	private Paint borderPaint;

	private Rect bounds;
	private Path path;
	/**
	 * Corner radius and edge inset in density units: with dp of 3 they become 30 px and 6 px.
	 */
	private float radius = 10;
	private float strokeWidth = 2;

	public ChatBGDrawqable(Context context) {
		this.dp = OtherUtil.dip2px(context, 1);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF00C3EA);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeCap(Paint.Cap.BUTT);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setColor(0xffffffff);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeJoin(Paint.Join.MITER);
		borderPaint.setStrokeCap(Paint.Cap.BUTT);
		// The stroke is centred on the path, which sits strokeWidth * dp inside the edges, so
		// doubling the width lets its outer half reach the right and bottom edges exactly: with dp
		// 3 the path is 6 px in and the 12 px stroke spans 0 to 12 px.
		borderPaint.setStrokeWidth(strokeWidth * 2 * dp);
	}

	public ChatBGDrawqable(Context context, int type) {
		this(context);
		this.type = type;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// Fill first, then border, so the border's inner half covers the fill's edge.
		canvas.drawPath(path, paint);
		canvas.drawPath(path, borderPaint);
	}

	/**
	 * Rebuilds the path in place and does nothing until bounds are known. Left and top use
	 * strokeWidth * dp measured from zero while right and bottom use bounds.right and
	 * bounds.bottom, so the shape fits the bounds only when they start at the origin.
	 */
	private void initData() {
		if (bounds == null) {
			return;
		}
		if (path == null) {
			path = new Path();
		}
		path.reset();
		// Traced clockwise from the square top-left corner; each rounded corner is a cubic whose
		// control points sit half a radius from the corner along each edge, giving a curve close
		// to a quarter circle.
		if (type == LEFT) {
			path.moveTo(strokeWidth * dp, strokeWidth * dp);
			path.lineTo(bounds.right - radius * dp - strokeWidth * dp, strokeWidth * dp);
			path.cubicTo(bounds.right - radius * dp * 0.5f - strokeWidth * dp, strokeWidth * dp, bounds.right - strokeWidth * dp,
					strokeWidth * dp + radius * dp * 0.5f, bounds.right - strokeWidth * dp, strokeWidth * dp + radius * dp);
			path.lineTo(bounds.right - strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp);
			path.cubicTo(bounds.right - strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp * 0.5f, bounds.right - strokeWidth * dp - radius * dp * 0.5f, bounds.bottom - strokeWidth * dp,
					bounds.right - strokeWidth * dp - radius * dp, bounds.bottom - strokeWidth * dp);
			path.lineTo(strokeWidth * dp + radius * dp, bounds.bottom - strokeWidth * dp);
			path.cubicTo(strokeWidth * dp + radius * dp * 0.5f, bounds.bottom - strokeWidth * dp, strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp * 0.5f,
					strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp);
			path.close();
		} else {
			// Mirror of the LEFT path, traced counter-clockwise from the square top-right corner.
			path.moveTo(bounds.right - strokeWidth * dp, strokeWidth * dp);
			path.lineTo(radius * dp + strokeWidth * dp, strokeWidth * dp);
			path.cubicTo(radius * dp * 0.5f + strokeWidth * dp, strokeWidth * dp, strokeWidth * dp, strokeWidth * dp + radius * dp * 0.5f,
					strokeWidth * dp, strokeWidth * dp + radius * dp);
			path.lineTo(strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp);
			path.cubicTo(strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp * 0.5f, strokeWidth * dp + radius * dp * 0.5f, bounds.bottom - strokeWidth * dp,
					strokeWidth * dp + radius * dp, bounds.bottom - strokeWidth * dp);
			path.lineTo(bounds.right - strokeWidth * dp - radius * dp, bounds.bottom - strokeWidth * dp);
			path.cubicTo(bounds.right - strokeWidth * dp - radius * dp * 0.5f, bounds.bottom - strokeWidth * dp, bounds.right - strokeWidth * dp,
					bounds.bottom - strokeWidth * dp - radius * dp * 0.5f, bounds.right - strokeWidth * dp, bounds.bottom - strokeWidth * dp - radius * dp);
			path.close();
		}
	}

	/**
	 * Alpha and colour filter reach the fill paint only; the border paint keeps its own.
	 */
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

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Stores the drawable's own bounds rect, which initData reads for the right and bottom
		// edges.
		this.bounds = getBounds();
		initData();
	}

	/**
	 * Rebuilds the path for the new square corner before invalidating; with no bounds yet,
	 * initData returns and the path is built on the first bounds change.
	 */
	public void setType(int type) {
		this.type = type;
		initData();
		invalidateSelf();
	}

	/**
	 * Changes the fill colour only; it shows on the next draw.
	 */
	public void setColor(int color) {
		paint.setColor(color);
	}
}
