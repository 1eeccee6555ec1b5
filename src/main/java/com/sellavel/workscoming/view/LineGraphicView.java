/*
 * Draws a line chart on a Canvas from the data given to setData, which stores the two lists and
 * both bounds and then requests a redraw. onDraw first fits a plotting box inside the padding. The
 * box leaves room for the scale values on the left and one line of labels below. It then draws the
 * grid lines with their values, the x labels, and finally the dots and the connecting path. The
 * lists are held, not copied, so changes to them show only after the next redraw.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sellavel.workscoming.R;

import java.util.ArrayList;

/**
 * 折线图：纵轴从 0 到最大值，每隔一个间隔值画一条横线并标出刻度；横轴均匀排开各个标签，
 * 第 i 个数值画在第 i 个标签上方，相邻的点连成折线。
 */
public class LineGraphicView extends View {

    private ArrayList<Double> yRawData;
    private ArrayList<String> xRawData;
    private int maxValue;
    private int averageValue;

    private final Paint gridPaint;
    private final Paint textPaint;
    private final Paint linePaint;
    private final Paint pointPaint;
    private final Path path = new Path();

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int lineColor = getResources().getColor(R.color.main_color);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(0xffdddddd);
        gridPaint.setStrokeWidth(density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff999999);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(lineColor);
    }

    /**
     * @param yRawData     各点的数值
     * @param xRawData     横轴的标签
     * @param maxValue     纵轴的最大值
     * @param averageValue 纵轴刻度的间隔
     */
    public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, int maxValue, int averageValue) {
        this.yRawData = yRawData;
        this.xRawData = xRawData;
        this.maxValue = maxValue;
        this.averageValue = averageValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without labels or with a maximum of zero or less, which also keeps the
        // divisions by maxValue below from dividing by zero.
        if (xRawData == null || xRawData.isEmpty() || maxValue <= 0) {
            return;
        }
        float textHeight = textPaint.descent() - textPaint.ascent();
        // The left edge leaves room for the text of maxValue, which has the most digits of any
        // printed scale value, plus half a text height of gap.
        float left = getPaddingLeft() + textPaint.measureText(String.valueOf(maxValue)) + textHeight / 2;
        float right = getWidth() - getPaddingRight() - textHeight;
        float top = getPaddingTop() + textHeight / 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }

        // 纵轴刻度与横线
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // With averageValue 0 or below, only 0 and maxValue are drawn. A step that does not divide
        // maxValue skips the top line: maxValue 100 with step 30 gives lines at 0, 30, 60 and 90.
        int step = averageValue > 0 ? averageValue : maxValue;
        for (int value = 0; value <= maxValue; value += step) {
            float y = bottom - (bottom - top) * value / maxValue;
            canvas.drawLine(left, y, right, y, gridPaint);
            // Subtracting half of ascent plus descent centres the digits on the grid line; with
            // ascent -10 and descent 3, the baseline sits 3.5 below the line.
            canvas.drawText(String.valueOf(value), left - textHeight / 4, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        // 横轴标签
        textPaint.setTextAlign(Paint.Align.CENTER);
        int count = xRawData.size();
        // Labels are spread evenly from the left edge to the right edge; a single label gets
        // spacing 0 and sits at the left edge, as does its single point.
        float spacing = count > 1 ? (right - left) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            canvas.drawText(xRawData.get(i), left + spacing * i, bottom + textHeight, textPaint);
        }

        // 折线与各点
        if (yRawData == null || yRawData.isEmpty()) {
            return;
        }
        // The Path is a reused field, so it is cleared first; otherwise segments from earlier
        // draws would stay in it.
        path.reset();
        float radius = linePaint.getStrokeWidth() * 1.5f;
        // A point is drawn only where there is both a value and a label, so any extra values are
        // dropped.
        int points = Math.min(count, yRawData.size());
        for (int i = 0; i < points; i++) {
            float x = left + spacing * i;
            // The points use the same scale as the grid: with top 0, bottom 200 and maxValue 100,
            // a value of 25 lands at y 150.
            float y = (float) (bottom - (bottom - top) * yRawData.get(i) / maxValue);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, radius, pointPaint);
        }
        // The path is stroked after the dots, so the line is drawn over them.
        canvas.drawPath(path, linePaint);
    }
}
