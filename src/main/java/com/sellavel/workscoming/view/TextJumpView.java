/*
 * Draws the TextView's text itself, using one of seven entrance animations chosen by type: a
 * gradient-masked slide from an edge, a per-character drop, a whole-text fade or a per-character
 * fade. onLayout copies the size, text, typeface and colour into a private Paint and builds the
 * gradient. start() clears startTime, so the next onDraw sets a start time after the waiting
 * delay. Each onDraw then draws one frame through the type's draw method and calls invalidate()
 * until animationTime has passed, after which the text is drawn static and centered.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextJumpView extends AppCompatTextView {


    public static final int ANIMATION_TYPE_GRADIENT_TRANSVERSE_4LEFT = 0;
    public static final int ANIMATION_TYPE_GRADIENT_TRANSVERSE_4RIGHT = 1;
    public static final int ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4TOP = 2;
    public static final int ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4BOTTOM = 3;

    public static final int ANIMATION_TYPE_JUMP = 4;
    public static final int ANIMATION_TYPE_ALPHA_ALL = 5;
    public static final int ANIMATION_TYPE_ALPHA_ONE = 6;

    /**
     * Pixel y of the resting line, height × baseFloat; with the default 0.5 and a 120 px view it
     * is 60.
     */
    private int baseLine = 0;
    private float baseFloat = 0.5f;

    private Shader shader;
    private String text;

    private int type = ANIMATION_TYPE_ALPHA_ALL;
    private int textColor = 0xff888888;

    /**
     * -1 means not yet scheduled; onDraw then sets it to the current time plus waiting.
     */
    private long startTime = -1;
    private long animationTime = 1000;
    private float offsetY = 0;
    /**
     * Stays true until start(); while it is true, onDraw draws the finished text instead of
     * animating.
     */
    private boolean animEnd = true;

    /**
     * Sampled once per animated frame, so every draw method measures elapsed time from the same
     * instant.
     */
    private long now = 0;
    private long waiting = 0;

    private int height = 0;
    private int width = 0;
    private Paint textPaint = new Paint();

    public TextJumpView(Context context) {
        this(context, null);
    }

    public TextJumpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextJumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text falls back to the plain TextView drawing and ends the frame loop, because
        // invalidate() below is not reached.
        if (text.length() < 1) {
            super.onDraw(canvas);
            return;
        }
        // After start(), or on the very first draw, nothing is drawn this frame: the start time is
        // pushed waiting ms ahead and a redraw is posted for then. On a first draw without
        // start(), animEnd is still true, so the later frames show static text.
        if (startTime < 0) {
            startTime = System.currentTimeMillis() + waiting;
            postInvalidateDelayed(waiting);
            return;
        }


        // Finished, or never started: a plain centered draw. animEnd latches to true, so later
        // frames stay here even if animationTime is raised.
        if (startTime + animationTime < System.currentTimeMillis() || animEnd) {
            // Clearing the shader and resetting the colour undoes the gradient and any alpha that
            // the fade modes left on the paint.
            textPaint.setShader(null);
            textPaint.setColor(textColor);
            // Reset to CENTER because drawJump and drawAlphaOne switch the paint to LEFT.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, width / 2, height / 2 + offsetY, textPaint);
            animEnd = true;
        } else {
            // Null for the alpha types, since updateShader builds a shader only for the gradient
            // and jump types.
            textPaint.setShader(shader);
            now = System.currentTimeMillis();
            switch (type) {
                case ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4BOTTOM:
                    drawLongitudinal4Bottom(canvas);
                    break;
                case ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4TOP:
                    drawLongitudinal4Top(canvas);
                    break;
                case ANIMATION_TYPE_GRADIENT_TRANSVERSE_4LEFT:
                    drawTransverse4Left(canvas);
                    break;
                case ANIMATION_TYPE_GRADIENT_TRANSVERSE_4RIGHT:
                    drawTransverse4Right(canvas);
                    break;
                case ANIMATION_TYPE_JUMP:
                    drawJump(canvas);
                    break;
                case ANIMATION_TYPE_ALPHA_ALL:
                    drawAlphaAll(canvas);
                    break;
                case ANIMATION_TYPE_ALPHA_ONE:
                    drawAlphaOne(canvas);
                    break;
            }
        }
        // The redraw loop stops only when time is up and animEnd is set; otherwise invalidate()
        // asks for the next frame at once.
        if (startTime + animationTime <= System.currentTimeMillis() && animEnd) return;
        invalidate();

    }

    private void drawJump(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Each character gets an equal slice; integer division makes 1000 ms over 3 characters
        // into 333 ms slices.
        long time = animationTime / text.length();
        float per = (now - startTime) % time * 1.0f / time;
        // The index of the character now moving. At 999 ms with 333 ms slices it is 999 / 333 = 3,
        // equal to the length, so the clamp keeps it at the last index.
        int position = (int) ((now - startTime) / time);
        if (position >= text.length()) {
            position = text.length() - 1;
        }
        // Before the start time the elapsed value is negative; a full slice early gives a negative
        // position and nothing is drawn.
        if (position >= 0) {
            // Characters before position are already in place. The left edge treats each glyph as
            // textSize wide and centers the string: width 400 with 4 characters at 40 px starts at
            // x 120.
            canvas.drawText(text.substring(0, position), (width - text.length() * getTextSize()) / 2, height / 2 + offsetY, textPaint);
            // target runs from 0 to 2 × height - baseLine over the slice, so height 100 and
            // baseLine 50 cover 0..150. Up to height the character moves down from the top; past
            // it the remainder, e.g. 120 % 100 = 20, moves it up from the bottom at y = 100 - 20 -
            // textSize/2 + offsetY.
            float target = (per * (height * 2 - baseLine));
            if (target > height) {
                target %= height;
                canvas.drawText(text.substring(position, position + 1), (width - text.length() * getTextSize()) / 2 + 1.0f * position * getTextSize(), height - target - getTextSize() / 2f + offsetY, textPaint);
            } else {
                canvas.drawText(text.substring(position, position + 1), (width - text.length() * getTextSize()) / 2 + 1.0f * position * getTextSize(), target - getTextSize() / 2f + offsetY, textPaint);
            }
        }
    }

    private void drawAlphaOne(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        long time = animationTime / text.length();
        // The fraction of the current slice scaled to 0..255; 100 ms into a 250 ms slice gives
        // 102.
        int alpha = (int) ((now - startTime) % time * 1.0 / time * 255);
        int position = (int) ((now - startTime) / time);
        alpha = alpha > 255 ? 255 : alpha;
        if (position >= text.length()) {
            position = text.length() - 1;
        }
        if (position >= 0) {
            textPaint.setAlpha(alpha);
            // Two passes: the prefix including the current character at the fading alpha, then the
            // prefix without it at full alpha over that, so only the newest character shows partly
            // transparent.
            canvas.drawText(text.substring(0, position + 1), (width - text.length() * getTextSize()) / 2, height / 2 + offsetY, textPaint);
            textPaint.setAlpha(255);
            canvas.drawText(text.substring(0, position), (width - text.length() * getTextSize()) / 2, height / 2 + offsetY, textPaint);
        }
    }

    private void drawAlphaAll(Canvas canvas) {
        // A linear fade of the whole text; halfway through a 1000 ms run alpha is 127.
        int alpha = (int) (1.0f * (now - startTime) / animationTime * 255);
        alpha = alpha > 255 ? 255 : alpha;
        textPaint.setAlpha(alpha);
        canvas.drawText(text, width / 2, height / 2 + offsetY, textPaint);
    }

    private void drawLongitudinal4Top(Canvas canvas) {
        float per = 1.0f * (now - startTime) / animationTime;
        // Moves the baseline from -textSize/2 to baseLine. With textSize 40 and baseLine 60 it
        // goes from -20 to 60, passing 20 halfway.
        int movey = (int) (-getTextSize() / 2f + 1.0 * (baseLine + getTextSize() / 2f) * per);
        canvas.drawText(text, width / 2, movey + offsetY, textPaint);
    }

    private void drawLongitudinal4Bottom(Canvas canvas) {
        float per = 1.0f * (now - startTime) / animationTime;
        // Mirrors the top case, from height + textSize/2 up to baseLine. Height 120, baseLine 60
        // and textSize 40 give 140 at the start, 100 halfway and 60 at the end.
        int movey = (int) (height + getTextSize() / 2f - 1.0 * (height - baseLine + getTextSize() / 2f) * per);
        canvas.drawText(text, width / 2, movey + offsetY, textPaint);
    }

    private void drawTransverse4Left(Canvas canvas) {
        float per = 1.0f * (now - startTime) / animationTime;
        // With center alignment x is the middle of the text. It starts half the estimated text
        // width (textSize × length / 2) left of 0, fully off screen, and ends at width / 2.
        int movex = (int) (-getTextSize() * text.length() / 2f + (getTextSize() * text.length() / 2f + width / 2) * per);
        // The horizontal modes rest on baseLine rather than height / 2, so setBaseFloat moves them
        // up or down.
        canvas.drawText(text, movex, baseLine + offsetY, textPaint);
    }

    private void drawTransverse4Right(Canvas canvas) {
        float per = 1.0f * (now - startTime) / animationTime;
        // The same path from the right: it starts at width plus half the text width and ends at
        // width / 2.
        int movex = (int) (width + getTextSize() * text.length() / 2f - (getTextSize() * text.length() / 2f + width / 2) * per);
        canvas.drawText(text, movex, baseLine + offsetY, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here because the draw methods and the gradients use these sizes; they stay 0
        // until the first layout.
        height = getHeight();
        width = getWidth();
        baseLine = (int) (height * baseFloat);
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the glyph box is centered on the target y: ascent -28 and descent
        // 7 give -7 + 35 / 2 = 10.5.
        offsetY = -fm.descent + (fm.descent - fm.ascent) / 2;
        // The string is re-read on each layout, so text set without this class's setText(String)
        // is drawn only after the next layout.
        text = getText().toString();
        textPaint.setTypeface(getTypeface());
        textColor = getCurrentTextColor();
        textPaint.setColor(textColor);
        // Rebuilt after sizing because the gradient endpoints are in view pixels.
        updateShader();
    }

    private void updateShader() {
        // Each gradient is fixed in view coordinates, not to the moving text. It is transparent at
        // the entry edge, full textColor from 10% of the span onward and clamped beyond, so text
        // is masked only while it crosses the first tenth.
        switch (type) {
            case ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4BOTTOM:
                //从下到上,由透明渐变为纯色
                shader = new LinearGradient(0, height, 0, 0, new int[]{0, textColor, textColor},
                        new float[]{0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
                break;
            case ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4TOP:
                //从上到下,由透明渐变为纯色
                shader = new LinearGradient(0, 0, 0, height, new int[]{0, textColor, textColor},
                        new float[]{0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
                break;
            case ANIMATION_TYPE_GRADIENT_TRANSVERSE_4LEFT:
                //从左到右,由透明渐变为纯色
                shader = new LinearGradient(0, 0, width, 0, new int[]{0, textColor, textColor},
                        new float[]{0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
                break;
            case ANIMATION_TYPE_GRADIENT_TRANSVERSE_4RIGHT:
                //从右到左,由透明渐变为纯色
                shader = new LinearGradient(width, 0, 0, 0, new int[]{0, textColor, textColor},
                        new float[]{0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
                break;

            case ANIMATION_TYPE_JUMP:
                // The jump type reuses the top-down gradient, fading the moving character near the
                // top edge.
                shader = new LinearGradient(0, 0, 0, height, new int[]{0, textColor, textColor},
                        new float[]{0f, 0.1f, 1.0f}, Shader.TileMode.CLAMP);
                break;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // textPaint is still null while the superclass constructor runs, because field
        // initializers execute after super(); the guard lets this override run from there.
        if (textPaint != null) {
            textPaint.setTextSize(getTextSize());
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // offsetY depends on the font size, so it is recalculated here just as in onLayout.
            offsetY = -fm.descent + (fm.descent - fm.ascent) / 2;
        }
    }

    /**
     * @param baseFloat 起点坐标,(范围:0-1) 可以动态设置 基准是控件的高
     */
    public void setBaseFloat(float baseFloat) {
        this.baseFloat = baseFloat;
        // Before the first layout height is 0, and onLayout derives baseLine from baseFloat
        // instead.
        if (height > 0) {
            baseLine = (int) (height * baseFloat);
        }
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(String text) {
        super.setText(text);
        // Stored directly, so the new string is drawn without waiting for a layout.
        this.text = text;
    }

    /**
     * @param type {@link #ANIMATION_TYPE_GRADIENT_LONGITUDINAL_4BOTTOM} 等 全局变量
     */
    public void setType(int type) {
        this.type = type;
        // Cleared first so that switching to an alpha type, which updateShader skips, drops the
        // previous gradient.
        shader = null;
        // Before layout, width and height are 0; onLayout rebuilds the shader in any case.
        updateShader();
    }

    /**
     * 开始动画
     */
    public void start() {
        // Only flags the restart. The waiting delay is applied on the next draw that sees
        // startTime below 0.
        startTime = -1;
        animEnd = false;
        invalidate();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (textPaint != null) {
            textPaint.setTypeface(getTypeface());
        }
    }

    /**
     * 设置动画延迟,,,调用{@link #start()}之后多长时间开始执行动画
     *
     * @param waiting 单位:毫秒
     */
    public void setWaiting(long waiting) {
        this.waiting = waiting;
    }

    /**
     * 动画执行时长
     *
     * @param animationTime 单位:毫秒
     */
    public void setAnimationTime(long animationTime) {
        // Read on every frame, so changing it mid-run shifts the end time and the per-character
        // slices.
        this.animationTime = animationTime;
    }
}
