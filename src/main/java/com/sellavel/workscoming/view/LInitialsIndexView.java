/*
 * Draws the index bar and tracks touches on it. onTouchEvent updates isTouching, touchIndex and
 * selectedIndex and calls invalidate, and onDraw reads the same three fields to choose the tint,
 * the text colour and the dot. Slot height is recomputed from the current height on each draw and
 * each touch, so it follows resizes without caching. The three listeners are optional, and each is
 * called only if set.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index bar of initials: "#" then A to Z from top to bottom, 27 slots of equal height. A touch
 * reports the initial under the finger when it goes down, each new initial it moves onto, and the
 * last one when it is lifted. The initial set with setSelected is marked with a dot behind it.
 */
public class LInitialsIndexView extends View {

    /**
     * The array order fixes the indexes: 0 is "#" and 1 to 26 are A to Z. Listeners receive both
     * the index and the text.
     */
    private static final String[] INITIALS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint textPaint;
    private Paint markPaint;
    /**
     * Upper limit of 12sp. onDraw shrinks the text to 0.8 of the slot height when slots are
     * smaller.
     */
    private float maxTextSize;

    private int onTouchBgColor = 0x22000000;
    private int onTouchTextColor = Color.BLACK;
    private int unTouchTextColor = 0xff888888;

    private boolean isTouching = false;
    /**
     * -1 means no slot has been touched or marked.
     */
    private int touchIndex = -1;
    private int selectedIndex = -1;

    private OnInitialsIndexDownListener onInitialsIndexDownListener;
    private OnInitialsIndexSelectedListener onInitialsIndexSelectedListener;
    private OnInitialsIndexUpListener onInitialsIndexUpListener;

    public LInitialsIndexView(Context context) {
        this(context, null);
    }

    public LInitialsIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isTouching) {
            // The tint is drawn only during a touch and is cleared once isTouching turns false.
            canvas.drawColor(onTouchBgColor);
        }
        float slot = slotHeight();
        // Example: a 540px height with no padding gives 20px slots and text of at most 16px.
        textPaint.setTextSize(Math.min(maxTextSize, slot * 0.8f));
        int textColor = isTouching ? onTouchTextColor : unTouchTextColor;
        float cx = getWidth() / 2f;
        for (int i = 0; i < INITIALS.length; i++) {
            float cy = getPaddingTop() + slot * (i + 0.5f);
            // Shifts the baseline by half of ascent plus descent, so the glyphs are centred on cy
            // rather than sitting on it.
            float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
            if (i == selectedIndex) {
                markPaint.setColor(textColor);
                // A radius of half the smaller of slot height and width keeps the dot inside its
                // slot and inside the view.
                canvas.drawCircle(cx, cy, Math.min(slot, getWidth()) * 0.5f, markPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(textColor);
            }
            canvas.drawText(INITIALS[i], cx, baseline, textPaint);
        }
    }

    private float slotHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INITIALS.length;
    }

    /**
     * The slot under y; a finger above the first or below the last slot counts as on it.
     */
    private int indexAt(float y) {
        // Example: with no top padding and 20px slots, y = 45 gives 2 ("B"). A y of -30 gives -1,
        // which is clamped to 0.
        int index = (int) ((y - getPaddingTop()) / slotHeight());
        return Math.max(0, Math.min(INITIALS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag along the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                isTouching = true;
                touchIndex = index;
                // Touching also moves the mark, so the dot follows the finger.
                selectedIndex = index;
                invalidate();
                if (onInitialsIndexDownListener != null) {
                    onInitialsIndexDownListener.onInitialsIndexDown(this, index, INITIALS[index]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires only on entering a new slot, not on every move within the same one.
                if (index != touchIndex) {
                    touchIndex = index;
                    selectedIndex = index;
                    invalidate();
                    if (onInitialsIndexSelectedListener != null) {
                        onInitialsIndexSelectedListener.onInitialsIndexSelected(this, index, INITIALS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so the tint is always cleared.
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                invalidate();
                if (onInitialsIndexUpListener != null) {
                    // Reports the last slot entered, not one recomputed from the lift position,
                    // which is clamped the same way anyway.
                    onInitialsIndexUpListener.onInitialsIndexUp(this, touchIndex, INITIALS[touchIndex]);
                }
                break;
        }
        // Consumes every event, so the view keeps receiving the moves and the final lift.
        return true;
    }

    /**
     * Marks the given initial ("#" or "A".."Z"); any other text, such as "", marks none. Nothing
     * is reported.
     */
    public void setSelected(String initials) {
        // Resetting first leaves nothing marked when no initial matches, including for null.
        selectedIndex = -1;
        for (int i = 0; i < INITIALS.length; i++) {
            if (INITIALS[i].equals(initials)) {
                selectedIndex = i;
            }
        }
        invalidate();
    }

    public void setOnTouchBgColor(int onTouchBgColor) {
        this.onTouchBgColor = onTouchBgColor;
        invalidate();
    }

    public void setOnTouchTextColor(int onTouchTextColor) {
        this.onTouchTextColor = onTouchTextColor;
        invalidate();
    }

    public void setUnTouchTextColor(int unTouchTextColor) {
        this.unTouchTextColor = unTouchTextColor;
        invalidate();
    }

    public void setOnInitialsIndexDownListener(OnInitialsIndexDownListener listener) {
        this.onInitialsIndexDownListener = listener;
    }

    public void setOnInitialsIndexSelectedListener(OnInitialsIndexSelectedListener listener) {
        this.onInitialsIndexSelectedListener = listener;
    }

    public void setOnInitialsIndexUpListener(OnInitialsIndexUpListener listener) {
        this.onInitialsIndexUpListener = listener;
    }

    public interface OnInitialsIndexDownListener {
        void onInitialsIndexDown(View view, int index, String initials);
    }

    public interface OnInitialsIndexSelectedListener {
        void onInitialsIndexSelected(View view, int index, String initials);
    }

    public interface OnInitialsIndexUpListener {
        void onInitialsIndexUp(View view, int index, String initials);
    }
}
