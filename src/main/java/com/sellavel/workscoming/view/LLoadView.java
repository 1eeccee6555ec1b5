/*
 * Shows a RingDrawable as a loading spinner, optionally on a dark rounded square. The constructor
 * makes the view the drawable's callback, and verifyDrawable accepts that drawable so its redraw
 * requests reach this view. onSizeChanged sizes the ring and square, onDraw paints the square
 * first and then the ring, and start/stop pass straight to the drawable.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a {@link RingDrawable} spinner centred in the view, half as large as its
 * shorter side. With setShowBg(true) it sits on a dark rounded square and turns white.
 */
public class LLoadView extends View {

    private static final int RING_COLOR = 0xff888888;

    private RingDrawable ringDrawable;
    private boolean showBg = false;
    private Paint bgPaint;
    private RectF bgRect = new RectF();
    private float bgRadius;

    public LLoadView(Context context) {
        this(context, null);
    }

    public LLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringDrawable = new RingDrawable(context);
        ringDrawable.setColor(RING_COLOR);
        // Works together with verifyDrawable below: without it, invalidations coming from the
        // drawable would be ignored.
        ringDrawable.setCallback(this);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0x99000000);
        bgRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring is half the shorter side: for 200x100, half is 25, so the ring spans
        // (75,25)-(125,75) and the square is 75 pixels wide.
        int half = Math.min(w, h) / 4;
        ringDrawable.setBounds(w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half);
        // The square leaves a quarter of the ring's size around it.
        bgRect.set(w / 2f - half * 1.5f, h / 2f - half * 1.5f, w / 2f + half * 1.5f, h / 2f + half * 1.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showBg) {
            canvas.drawRoundRect(bgRect, bgRadius, bgRadius, bgPaint);
        }
        ringDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == ringDrawable || super.verifyDrawable(who);
    }

    public void start() {
        ringDrawable.start();
    }

    public void stop() {
        ringDrawable.stop();
    }

    public void setShowBg(boolean showBg) {
        this.showBg = showBg;
        // White contrasts with the dark square; without the square the ring goes back to grey.
        ringDrawable.setColor(showBg ? Color.WHITE : RING_COLOR);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing restarts the ring on reattach, so start() must be called again.
        ringDrawable.stop();
        super.onDetachedFromWindow();
    }
}
