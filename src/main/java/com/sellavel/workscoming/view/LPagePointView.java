package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one faint dot per page and a solid dot that slides between them as the pager
 * scrolls. The row of dots sits at the left, in the middle or at the right of the view.
 */
public class LPagePointView extends View {

    public enum Gravity {
        LEFT, CENTER, RIGHT
    }

    private Paint paint;
    private int pointSize = 0;
    private int position = 0;
    private float positionOffset = 0;
    private Gravity gravity = Gravity.CENTER;
    private float radius;
    private float spacing;

    public LPagePointView(Context context) {
        this(context, null);
    }

    public LPagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        radius = 3 * dp;
        spacing = 12 * dp;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, pointSize - 1) * spacing + radius * 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointSize < 1) {
            return;
        }
        float rowWidth = (pointSize - 1) * spacing;
        float startX;
        switch (gravity) {
            case LEFT:
                startX = getPaddingLeft() + radius;
                break;
            case RIGHT:
                startX = getWidth() - getPaddingRight() - radius - rowWidth;
                break;
            default:
                startX = (getWidth() - rowWidth) / 2f;
                break;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        int color = paint.getColor();
        paint.setAlpha(Color.alpha(color) / 3);
        for (int i = 0; i < pointSize; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, paint);
        }
        paint.setColor(color);
        // The solid dot stays on the row even for a position beyond the last page.
        float current = Math.min(position + positionOffset, pointSize - 1);
        canvas.drawCircle(startX + current * spacing, cy, radius, paint);
    }

    public void setPointColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Sets how many pages, and so dots, there are.
     */
    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
        requestLayout();
        invalidate();
    }

    /**
     * Follows the pager: position is the page on the left and positionOffset how far (0..1) it
     * has scrolled toward the next one, as ViewPager.onPageScrolled reports them.
     */
    public void onChange(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
        invalidate();
    }
}
