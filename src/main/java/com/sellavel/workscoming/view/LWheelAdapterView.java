package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Picker wheel: the items of an {@link LWheelAdapter} stacked vertically, five in view, with the
 * chosen one in the middle between two lines. It is dragged and flung with the finger and always
 * comes to rest on one item. Without the cycle option it stops at the first and the last item.
 * <p>
 * The {@link LWheelViewListener} learns every item the wheel comes to show, so a picker confirmed
 * without a turn gives the item in the middle: an item turned to or chosen with selected() is
 * reported at once; after the items are set or refilled (setData, setAdapter, updateView) the one
 * shown is reported once the caller's code has run, unless the caller chose one meanwhile. Items
 * set before the listener are not reported (its owner reads getValue()); an empty wheel reports
 * nothing.
 */
public class LWheelAdapterView extends View {

    private static final int VISIBLE_COUNT = 5;
    private static final int SNAP_DURATION = 200;

    private LWheelAdapter adapter;
    private LWheelViewOption option = new LWheelViewOption(new LWheelViewOption.Builder());
    private LWheelViewListener listener;

    /**
     * The chosen item, and how far the wheel is scrolled away from it in pixels (positive toward
     * later items) while it is dragged or flung.
     */
    private int position = 0;
    private int offset = 0;
    private int itemHeight = 1;
    /** The item last reported (or shown while no listener was set); position -1 for none. */
    private int reportedPosition = -1;
    private String reportedValue = "";

    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportIfNew();
        }
    };

    private Paint textPaint;
    private Paint linePaint;
    private float maxTextSize;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                onScrollEnd();
            }
        }
    };

    public LWheelAdapterView(Context context) {
        this(context, null);
    }

    public LWheelAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff323232);

        linePaint = new Paint();
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the wheel is 100dp wide and five 40dp rows high.
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (100 * dp), widthMeasureSpec),
                resolveSize((int) (VISIBLE_COUNT * 40 * dp), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = Math.max(1, h / VISIBLE_COUNT);
        textPaint.setTextSize(Math.min(maxTextSize, itemHeight * 0.6f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);

        int count = getCount();
        if (count < 1) {
            return;
        }
        float baseSize = textPaint.getTextSize();
        int first = Math.floorDiv(offset, itemHeight);
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = first - half; i <= first + half + 1; i++) {
            int index = position + i;
            if (!option.cycle && (index < 0 || index >= count)) {
                continue;
            }
            float y = centreY + i * itemHeight - offset;
            // Items fade and shrink with their distance from the middle: gone three rows away.
            float distance = Math.min(1f, Math.abs(y - centreY) / (itemHeight * half));
            textPaint.setAlpha((int) (255 * (1 - distance)));
            textPaint.setTextSize(baseSize * (1 - 0.3f * distance));
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2;
            String item = adapter.getItem(this, wrap(index, count));
            canvas.drawText(item == null ? "" : item, centreX, baseline, textPaint);
        }
        textPaint.setTextSize(baseSize);
        textPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling or snap where it is.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items into the middle.
                offset = clampOffset(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity && getCount() > 0) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                    postOnAnimation(scrollRunnable);
                } else {
                    onScrollEnd();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                onScrollEnd();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Snaps to the nearest item, or, when already on one, makes it the chosen item.
     */
    private void onScrollEnd() {
        int target = Math.round(offset / (float) itemHeight) * itemHeight;
        target = clampOffset(target);
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, SNAP_DURATION);
            postOnAnimation(scrollRunnable);
            return;
        }
        int count = getCount();
        int newPosition = count < 1 ? 0 : wrap(position + offset / itemHeight, count);
        offset = 0;
        invalidate();
        position = newPosition;
        reportIfNew();
    }

    private int clampOffset(int value) {
        return Math.max(minOffset(), Math.min(maxOffset(), value));
    }

    private int minOffset() {
        if (option.cycle) return Integer.MIN_VALUE / 2;
        return -position * itemHeight;
    }

    private int maxOffset() {
        if (option.cycle) return Integer.MAX_VALUE / 2;
        return Math.max(0, getCount() - 1 - position) * itemHeight;
    }

    /**
     * Folds an index into 0..count-1: with the cycle option the wheel wraps around, without it
     * the index stops at the ends.
     */
    private int wrap(int index, int count) {
        if (option.cycle) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Reports the chosen item; an empty wheel reports nothing.
     */
    private void notifyChange() {
        if (getCount() < 1) {
            reportedPosition = -1;
            return;
        }
        reportedPosition = position;
        reportedValue = getValue();
        if (listener != null) {
            listener.onLWheelViewChange(this, reportedValue, position);
        }
    }

    /** Reports the chosen item unless it is the one last reported. */
    private void reportIfNew() {
        if (position != reportedPosition || !TextUtils.equals(getValue(), reportedValue)) {
            notifyChange();
        }
    }

    public void setAdapter(LWheelAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOption(LWheelViewOption option) {
        this.option = option;
        invalidate();
    }

    public void setListener(LWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Moves straight to the item at index (kept within the items) and reports it, even when it
     * was already chosen, so that wheels depending on this one refill. An empty wheel reports
     * nothing.
     */
    public void selected(int index) {
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        offset = 0;
        int count = getCount();
        position = count < 1 ? 0 : Math.max(0, Math.min(count - 1, index));
        invalidate();
        notifyChange();
    }

    /**
     * Redraws after the items changed, keeping the chosen index within the new items. The item
     * then shown is reported once the caller's code has run, unless it is the one last reported
     * or the caller chose one with selected() meanwhile (which keeps, e.g., a month the caller
     * looks up in the refilled list after this call).
     */
    public void updateView() {
        refresh();
    }

    void refresh() {
        int count = getCount();
        if (position >= count) {
            position = Math.max(0, count - 1);
        }
        offset = clampOffset(offset);
        invalidate();
        removeCallbacks(reportRunnable);
        if (listener == null) {
            reportedPosition = count < 1 ? -1 : position;
            reportedValue = getValue();
        } else {
            post(reportRunnable);
        }
    }

    /**
     * The chosen item, or "" while the wheel is empty.
     */
    public String getValue() {
        int count = getCount();
        if (count < 1 || position >= count) {
            return "";
        }
        return adapter.getItem(this, position);
    }

    public int getPosition() {
        return position;
    }

    public interface LWheelAdapter {
        String getItem(LWheelAdapterView parent, int index);

        int getCount();
    }

    public interface LWheelViewListener {
        void onLWheelViewChange(LWheelAdapterView view, String value, int position);
    }
}
