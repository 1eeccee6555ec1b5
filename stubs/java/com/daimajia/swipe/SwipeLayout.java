/*
 * Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe.SwipeLayout), which is not
 * served: a FrameLayout whose last child is the surface view and whose other children are bottom
 * views, laid at its right edge under the surface. Dragging the surface to the left uncovers them
 * (it stays open past half their width); open and close do the same from code.
 * Written from the app's callers (holder/session/SessionHolder, layout item_session).
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, downY, startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Opens only by sliding the surface left to uncover views at the right edge, and tells no one
     * of opening or closing, whereas the AndroidSwipeLayout library opens along its configured
     * drag edge and notifies any added SwipeListener.
     */
    public void open(boolean smooth) {
        moveSurface(-bottomWidth(), smooth);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - child.getMeasuredWidth(), child.getTop(), width, child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    startDrag(event);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag(event);
                float x = startOffset + event.getX() - downX;
                surface.setTranslationX(Math.max(-bottomWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (surface.getTranslationX() < -bottomWidth() / 2f) open(true);
                else close(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        View surface = getSurfaceView();
        startOffset = surface != null ? surface.getTranslationX() : 0;
        downX = event.getX();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    private void moveSurface(float x, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.animate().cancel();
        if (smooth) surface.animate().translationX(x).setDuration(200).start();
        else surface.setTranslationX(x);
    }
}
