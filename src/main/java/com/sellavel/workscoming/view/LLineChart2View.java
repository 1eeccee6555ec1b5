/*
 * Draws a line chart as an Android view: two axes with scale labels, an optional grid, and one
 * path per series held in chartBeens, all configured through the public fields of the nested
 * Builder. onLayout measures the padded content rectangle, layoutWidget turns it and the Builder
 * into grid spacing, gutters, label text and text size, and layoutLine turns each series' values
 * into a Path, either inline or on a worker thread. onDraw paints axes, grid and paths from that
 * computed state, so layoutWidget must run before any path calculation. Each animator frame sets
 * progress and recomputes the paths. The worker and onDrawChart both hold the view's monitor, and
 * calculateLock guards the flags that keep to one worker at a time.
 */
package com.sellavel.workscoming.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class LLineChart2View extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final int POST_INVALIDATE = 0x29a;
    private Paint shaftPaint;//轴线画笔
    private Paint scaleNumPaint;//刻度文字画笔
    private Paint gridLinePaint;//网格画笔
    private Paint gridFillPaint;//网格背景画笔
    private Paint linePaint;//线画笔
    /**
     * Runs progress from 0 to 1; each frame rebuilds every series path through onAnimationUpdate.
     */
    private ValueAnimator animator;
    private Rect bounds;//测量的矩形范围 即View 的宽高
    /**
     * Both spacings are truncated to whole pixels in layoutWidget, so the grid can fall a few
     * pixels short of the plot edge.
     */
    private float shaftSpacingY = 0;//Y轴 间隔大小
    private float shaftSpacingX = 0;//X轴 间隔大小
    private float leftWidth = 0;//左侧间隙 用于显示Y轴文字
    private float bottomHeight = 0;//底部间隙 用于显示X轴文字
    private Builder builder;//建造者
    private ArrayList<LineChartBean> chartBeens;//图表元素
    private Rect chartScope;//表示 图表 除去边框后 中间 图表 的范围
    /**
     * Both flags are read and written only under calculateLock; onCalculate stays true while a
     * worker runs, and recalculate asks that worker for one more pass.
     */
    private boolean onCalculate=false;//表示 是否在计算中
    private boolean recalculate=false;
    private final Object calculateLock=new Object();
    private ThreadPoolExecutor threadPool;//线程池 用于计算
    /**
     * Offsets are applied as canvas translations to the labels, grid and paths; nothing in this
     * class changes them, so they stay 0 unless set elsewhere.
     */
    private int offsetY = 0;//在Y轴 的偏移量
    private float offsetX = 0;//在X轴的偏移量
    /**
     * The maximum offsets are computed only in drag mode, as the full grid length minus the
     * visible length.
     */
    private float offsetMaxY = 0;//Y轴偏移的 最大值
    private float offsetMaxX = 0;//X轴偏移 的最大值
    /**
     * Lower bound for each point's top-down height fraction, so as it grows, points are held lower
     * in the plot.
     */
    private float progress=0;//加载动画的进度
    /**
     * Set only when layoutWidget generates labels itself; supplied labels leave the formats
     * untouched.
     */
    private DecimalFormat decimalFormatX;
    private DecimalFormat decimalFormatY;
    public LLineChart2View(Context context) {
        this(context, null);
    }

    public LLineChart2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LLineChart2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    /**
     * All five paints get anti-aliasing, dithering and centred text, so a text x coordinate is the
     * middle of the string.
     */
    private void constructor() {
        shaftPaint = new Paint();
        shaftPaint.setAntiAlias(true);
        shaftPaint.setDither(true);
        shaftPaint.setTextAlign(Paint.Align.CENTER);
        scaleNumPaint = new Paint();
        scaleNumPaint.setAntiAlias(true);
        scaleNumPaint.setDither(true);
        scaleNumPaint.setTextAlign(Paint.Align.CENTER);
        gridLinePaint=new Paint();
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setDither(true);
        gridLinePaint.setTextAlign(Paint.Align.CENTER);
        gridFillPaint=new Paint();
        gridFillPaint.setAntiAlias(true);
        gridFillPaint.setDither(true);
        gridFillPaint.setTextAlign(Paint.Align.CENTER);
        linePaint=new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setTextAlign(Paint.Align.CENTER);

        // The view listens to its own animator; no duration is set here.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Recomputes every path with the new lower bound; layoutLine reads builder at once, so the
        // animator must not run before a Builder is in place.
        progress = (float) animation.getAnimatedValue();
        layoutLine();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bounds == null) {
            bounds = new Rect();
        }
        // The drawable area excludes padding; every later coordinate is measured from this
        // rectangle.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Measurement comes first because layoutLine depends on the spacings and gutters it sets.
        if (builder != null) {//表示已经设置数据
            layoutWidget();
            layoutLine();
        }
    }

    /**
     * 控件和图表 测量
     */
    private void layoutWidget() {
        if (bounds != null && builder != null) {
            // With a 1000 px wide and 500 px high content area and the default 0.1 ratios, the
            // left gutter is 100 px and the bottom gutter 50 px.
            leftWidth = (int) (bounds.width() * builder.shaftLeftWidthPro);//Y轴文字显示的宽度
            bottomHeight = (int) (bounds.height() * builder.shaftBottomHeightPro);//x轴文字的高度
            // With a 900 px plot width, scaleShowNumX 5 and scaleSizeX 10, one step is 180 px and
            // offsetMaxX is 1800 - 900 = 900.
            if (builder.canDrag) {//表示可以滑动 所以需要div算到 一次展示 只能是设定的 多少个
                shaftSpacingY = (int) ((1d * (bounds.height() - bottomHeight) / builder.scaleShowNumY));
                shaftSpacingX = (int) ((1d * (bounds.width() - leftWidth) / builder.scaleShowNumX));
                offsetMaxX = shaftSpacingX * builder.scaleSizeX - (bounds.width() - leftWidth);
                offsetMaxY = shaftSpacingY * builder.scaleSizeY - (bounds.height() - bottomHeight);

            } else {//表示不可滑动 在一个平面显示全部图表点位
                // Without dragging, all steps share the plot; 450 px of height over scaleSizeY 5
                // gives 90 px per step.
                shaftSpacingY = (int) ((1d * (bounds.height() - bottomHeight) / builder.scaleSizeY));
                shaftSpacingX = (int) ((1d * (bounds.width() - leftWidth) / builder.scaleSizeX));
            }
            if (builder.scaleNumTextMode == Builder.TEXT_SIZE_MODE_AUTO) {//表示无论多长字他都会自动调整
                //auto
                float spacingX;
                float spacingY;
                // With no labels supplied, size+1 labels are generated and written back into the
                // Builder, so on the next layout they count as supplied labels and the other
                // branch runs.
                if (builder.scaleLaberX == null || builder.scaleLaberX.length < 1) {
                    decimalFormatX = new DecimalFormat(builder.scaleNumFormatX);
                    // Generated labels sit one per grid line, so the drawing code must use the
                    // corresponding mode.
                    builder.scaleShowModeX=Builder.SCALE_NUM_CORRESPONDING;//重写模式
                    builder.scaleLaberX = new String[builder.scaleSizeX + 1];//包含0 共 size+1 个刻度值
                    int maxWidthRaw = 0;
                    float d = (builder.scaleMaxNumX - builder.scaleMinNumX);
                    for (int i = 0; i <= builder.scaleSizeX; i++) {
                        // Labels are spaced evenly from the minimum; max 100, min 0, size 5 and i
                        // 2 give 100 / 5 * 2 + 0 = 40.
                        String text = decimalFormatX.format(d / builder.scaleSizeX * i + builder.scaleMinNumX);
                        if (maxWidthRaw < text.length()) {
                            maxWidthRaw = text.length();
                        }
                        builder.scaleLaberX[i] = text;
                    }
                    // Estimates a font size from the step width and the longest label in
                    // characters plus one; a 90 px step with 3-character labels gives 22.5.
                    spacingX =  ((shaftSpacingX / (maxWidthRaw + 1)));
                } else {//表示 按照自己设置的 填充
                    int maxWidthRaw = 0;
                    for (String s : builder.scaleLaberX) {
                        if (s.length() > maxWidthRaw) {
                            maxWidthRaw = s.length();
                        }
                    }

                    spacingX =  ((shaftSpacingX / (maxWidthRaw + 1)));
                }
                if (builder.scaleLaberY == null || builder.scaleLaberY.length < 1) {
                    //表示 有多少刻度点 就有多少值 按照 最大值-最小值 分成相应的值
                    decimalFormatY = new DecimalFormat(builder.scaleNumFormatY);
                    builder.scaleLaberY = new String[builder.scaleSizeY + 1];//包含0 共 size+1 个刻度值
                    builder.scaleShowModeY=Builder.SCALE_NUM_CORRESPONDING;//重写模式
                    int maxWidthRaw = 0;
                    float d = (builder.scaleMaxNumY - builder.scaleMinNumY);
                    for (int i = 0; i <= builder.scaleSizeY; i++) {
                        String text = decimalFormatY.format(d / builder.scaleSizeY * i + builder.scaleMinNumY);
                        if (maxWidthRaw < text.length()) {
                            maxWidthRaw = text.length();
                        }
                        builder.scaleLaberY[i] = text;
                    }
                    spacingY =  ((shaftSpacingY / (maxWidthRaw + 1)));
                } else {//表示 按照自己设置的 填充
                    int maxWidthRaw = 0;
                    for (String s : builder.scaleLaberY) {
                        if (s.length() > maxWidthRaw) {
                            maxWidthRaw = s.length();
                        }
                    }

                    spacingY =  ((shaftSpacingY / (maxWidthRaw + 1)));

                }
                // The X-label size may not exceed the bottom gutter height, and the Y-label size
                // may not exceed one vertical step.
                if (spacingX > bottomHeight) {
                    spacingX = bottomHeight;
                }
                if (spacingY > shaftSpacingY) {
                    spacingY = shaftSpacingY;
                }
                // The smaller estimate is stored back in the Builder, so both axes share one text
                // size.
                builder.scaleNumTextSize = Math.min(spacingX, spacingY);
            }
            scaleNumPaint.setTextSize(builder.scaleNumTextSize);
            linePaint.setTextSize(builder.scaleNumTextSize);
            if(chartScope==null){
                chartScope=new Rect();
            }
            // The plot area is the content rectangle minus the left and bottom gutters; drawing of
            // the grid and paths is clipped to it.
            chartScope.set((int) (bounds.left + leftWidth), bounds.top, bounds.right, (int) (bounds.bottom - bottomHeight));
            shaftPaint.setStrokeWidth(builder.shaftWidth);
            // A Paint with a shader draws with the shader instead of its colour, which is why the
            // drawing code sets colours only when a shader is absent.
            shaftPaint.setShader(builder.shaftShader);
            scaleNumPaint.setShader(builder.scaleNumShader);
            gridFillPaint.setShader(builder.gridShader);
            gridLinePaint.setShader(builder.gridLineShader);
        }
    }
    /**
     * 进行相应的值 进行 偏移和 转化控件上对应的值
     */
    private void layoutLine() {
        if (builder.asynchronous) {
            // While a background calculation runs, further requests are merged into one rerun
            // after it; the runnable clears the flag when done.
            boolean start;
            // The check and the flag update happen under one lock, so of two concurrent callers
            // only one sees start as true and launches a worker.
            synchronized (calculateLock) {
                start=!onCalculate;
                if (!start) {
                    recalculate=true;
                }
                onCalculate=true;
            }
            if (start) {
                // A pool is used when present; otherwise each launch creates a new thread.
                if(threadPool!=null) {
                    threadPool.execute(new CalculateLineLocation());
                }else{
                    new Thread(new CalculateLineLocation()).start();
                }
            }

        } else {
            calculateLineLocation();
        }
    }
    /**
     * Holds the view's monitor, as onDrawChart does, so a path being rebuilt on a worker thread is
     * not drawn at the same moment.
     */
    private synchronized void calculateLineLocation() {
        if (chartBeens != null && chartBeens.size() >= 1) {
            for (LineChartBean chartBean : chartBeens) {
                // Automatic width is 5 % of the content height, so a 500 px view gives 25 px;
                // anything under 1 px is raised to 1.
                if(chartBean.lineWidthMode==LineChartBean.LINE_WIDTH_AUTO){
                chartBean.lineWidth= (int) (bounds.height()*0.05);
                if(chartBean.lineWidth<1){
                    chartBean.lineWidth=1;
                }
                }
                if(chartBean.path==null){
                    chartBean.path=new Path();
                }
                // The height array is reused and reallocated only when the number of values
                // changes.
                if(chartBean.heightPro==null||chartBean.heightPro.length!=chartBean.value.length){
                    chartBean.heightPro=new float[chartBean.value.length];
                }
                // Each pass rebuilds the path from scratch, so repeated calls do not stack
                // segments.
                chartBean.path.reset();
                for (int i = 0; i < chartBean.value.length; i++) {
                    float value = chartBean.value[i];
                    // Under the default OVERFLOW_STYLE_OUT a value above the maximum is left alone
                    // and yields a negative fraction, which the progress bound below then raises.
                    if (builder.overflowStyle == Builder.OVERFLOW_STYLE_MAX && value > builder.scaleMaxNumY) {//超过最大值 按最大值显示
                        value = builder.scaleMaxNumY;
                    }
                    // Values below scaleMinNumY are raised to it under either overflow
                    // style.
                    if (value < builder.scaleMinNumY) {
                        value = builder.scaleMinNumY;
                    }
                    // The fraction is measured from the top: with min 0 and max 100, a value of 25
                    // gives 1 - 0.25 = 0.75, and a value at the maximum gives 0.
                    float pro = (float) (1.0 - (value - builder.scaleMinNumY) * 1.0 / (builder.scaleMaxNumY - builder.scaleMinNumY));
                    // Taking the larger of the two means no point is drawn above the line progress
                    // marks; at progress 1 every point rests on the baseline.
                    if (pro < progress) {
                        pro = progress;
                    }
                    chartBean.heightPro[i]=pro;
                    // Points sit in the middle of their columns: with 90 px steps, point 0 is 45
                    // px right of the Y axis and point 1 is 135 px right of it.
                    int x = (int) (shaftSpacingX * (i + 0.5f) + leftWidth + bounds.left);
                    // Example: spacing 90, scaleSizeY 5, fraction 0.75 and bounds.top 0
                    // give 337.
                    int y= (int) (shaftSpacingY*builder.scaleSizeY*chartBean.heightPro[i]+bounds.top);
                    if (i == 0) {//表示 x轴 第一个柱子 单独处理
                        if(chartBean.showType==LineChartBean.SHOW_TYPE_FILL){//填充
                            // A filled series starts on the baseline below its first point, so the
                            // closed shape encloses the area under the line.
                            chartBean.path.moveTo(x,bounds.top+shaftSpacingY*builder.scaleSizeY);
                            chartBean.path.lineTo(x, y);
                        }else{
                            chartBean.path.moveTo(x,y);
                        }
                    } else{
                        // Both control points are at the previous point's height, halfway between
                        // the two x positions, so the curve leaves the previous point flat; from x
                        // 45 to 135 the control x is 90.
                        if(chartBean.lineType==LineChartBean.LINE_TYPE_CURVE){//曲线
                            int lastY= (int) (shaftSpacingY*builder.scaleSizeY*chartBean.heightPro[i-1]+bounds.top);
                            int centerX= (int) (x-shaftSpacingX*0.5f);
                            chartBean.path.cubicTo(centerX,lastY,centerX,lastY,x,y);
                        }else{//直线
                            chartBean.path.lineTo(x, y);
                        }
                    }
                }
                if(chartBean.showType==LineChartBean.SHOW_TYPE_FILL){//填充 在结束时连接底部

                    // The outline drops to the baseline at the centre of column scaleSizeX - 1,
                    // whatever the number of values, and close() returns to the starting baseline
                    // point.
                    float x= shaftSpacingX*(builder.scaleSizeX-0.5f)+leftWidth+bounds.left;
                    float y= bounds.top+shaftSpacingY*builder.scaleSizeY;
                    chartBean.path.lineTo(x,y);
                    chartBean.path.close();
                }
            }
            // postInvalidate can be called from the worker thread, so the redraw is queued on the
            // UI thread either way.
            postInvalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a Builder and at least one series exist; border, grid and series
        // are drawn in that order, so later layers paint over earlier ones.
        if (builder != null) {
            if(chartBeens!=null&&chartBeens.size()>=1) {
                onDrawBorder(canvas);
                onDrawBg(canvas);
                onDrawChart(canvas);
            }
        }
    }

    /**
     * 绘制边框 和边框刻度值
     * @param canvas
     */
    private void onDrawBorder(Canvas canvas) {
        // The colour is switched between the two axis lines because one paint serves both.
        if (builder.shaftShader == null) {
            shaftPaint.setColor(builder.shaftColorY);
        }
        canvas.drawLine(bounds.left + leftWidth, bounds.top, bounds.left + leftWidth, bounds.bottom - bottomHeight, shaftPaint);
        if (builder.shaftShader == null) {
            shaftPaint.setColor(builder.shaftColorX);
        }
        canvas.drawLine(bounds.left + leftWidth, bounds.bottom - bottomHeight, bounds.right, bounds.bottom - bottomHeight, shaftPaint);
        if (builder.scaleNumShader == null) {
            scaleNumPaint.setColor(builder.scaleNumColorY);
        }
        //剪切出实际的绘制范围
        canvas.save();
        // Y labels are clipped to the left gutter and shifted by offsetY, so they scroll with the
        // grid.
        canvas.clipRect(bounds.left, bounds.top, bounds.left + leftWidth, bounds.bottom - bottomHeight);
        canvas.translate(0, offsetY);
        Paint.FontMetrics fm = scaleNumPaint.getFontMetrics();
        // Shifts the baseline so the text is centred on the target y; with ascent -30 and descent
        // 8 this gives -8 + 19 = 11 px.
        float offsetCenter = -fm.descent + (fm.descent - fm.ascent) / 2;
        float Yspacing=shaftSpacingY;
        if (builder.scaleShowModeY == Builder.SCALE_NUM_CORRESPONDING) {
            // In corresponding mode labels are spread over the whole axis: 90 * 5 / 5 = 90 per
            // gap.
            Yspacing=shaftSpacingY*builder.scaleSizeY/(builder.scaleLaberY.length-1);
        }
        for (int i=0;i<builder.scaleLaberY.length;i++) {
            String s=builder.scaleLaberY[i];
            // Label 0 is lowest; with 6 labels 90 apart it sits at top + 450 and label 5 at
            // top.
            float textY = bounds.top + (builder.scaleLaberY.length-1-i) * Yspacing + offsetCenter;
            // Text is centred, so the centre is placed half the estimated width left of the axis;
            // 3 characters at size 20 put it 30 px left.
            float textX = bounds.left + leftWidth -  s.length()*0.5f*builder.scaleNumTextSize;
            canvas.drawText(s,textX,textY,scaleNumPaint);
        }
        canvas.restore();
        if (builder.scaleNumShader == null) {
            scaleNumPaint.setColor(builder.scaleNumColorX);
        }
        canvas.save();
        canvas.clipRect(bounds.left + leftWidth, bounds.bottom - bottomHeight, bounds.right, bounds.bottom);
        canvas.translate(offsetX, 0);
        float Xspacing=shaftSpacingX;
        if(builder.scaleShowModeX== Builder.SCALE_NUM_CORRESPONDING){
            // In corresponding mode the labels spread over the whole axis; 10 steps of 90 px with
            // 6 labels gives 900 / 5 = 180 px between labels.
            Xspacing=shaftSpacingX*builder.scaleSizeX/(builder.scaleLaberX.length-1);
        }
        for (int i=0;i<builder.scaleLaberX.length;i++) {
            String s=builder.scaleLaberX[i];
            // X labels are centred vertically in the bottom gutter and horizontally on grid line
            // i.
            float textY = bounds.bottom - bottomHeight * 0.5f + offsetCenter ;
            float textX = bounds.left + leftWidth + i*Xspacing ;
            canvas.drawText(s,textX,textY,scaleNumPaint);
        }
        canvas.restore();
    }
    /**
     * 绘制网格
     */
    private void onDrawBg(Canvas canvas) {
        if(builder.isShowGrid) {
            canvas.save();
            canvas.clipRect(chartScope);
            canvas.translate(offsetX,offsetY);
            // For the background, a shader comes first, then a single colour for the whole grid,
            // then several colours cycled over the cells; an empty colour array draws no
            // background.
            if (builder.gridShader != null) {
                canvas.drawRect(bounds.left + leftWidth, bounds.top, bounds.left + leftWidth + shaftSpacingX*builder.scaleSizeX, bounds.top + shaftSpacingY*builder.scaleSizeY, gridFillPaint);
            } else if (builder.gridLineColorFill!=null&&builder.gridLineColorFill.length == 1) {
                gridFillPaint.setColor(builder.gridLineColorFill[0]);
                canvas.drawRect(bounds.left + leftWidth, bounds.top, bounds.left + leftWidth + shaftSpacingX*builder.scaleSizeX, bounds.top + shaftSpacingY*builder.scaleSizeY, gridFillPaint);
            } else if (builder.gridLineColorFill!=null&&builder.gridLineColorFill.length>0) {
                /******************************  绘制网格背景 ********************************************/
                for (int i = 0; i < builder.scaleSizeY; i++) {
                    for (int j = 0; j < builder.scaleSizeX; j++) {
                        // Cells are numbered row by row, so with scaleSizeX 5 and two colours,
                        // cell (1, 0) is number 5 and takes colour 5 % 2 = 1.
                        gridFillPaint.setColor(builder.gridLineColorFill[(i * builder.scaleSizeX+j) % builder.gridLineColorFill.length]);
                        canvas.drawRect(bounds.left + leftWidth + shaftSpacingX*j, bounds.top + shaftSpacingY*i, bounds.left + leftWidth + shaftSpacingX*(j+1), bounds.top + shaftSpacingY*(i+1), gridFillPaint);
                    }
                }
            }
            //绘制网格
            int scaleSize=Math.max(builder.scaleSizeX,builder.scaleSizeY)+1;
            // One loop draws both sets of lines; it runs max(sizeX, sizeY) + 1 times, and each
            // index draws only the lines its axis has.
            float gridXWidth=shaftSpacingX*builder.scaleSizeX;
            float gridYHeight=shaftSpacingY*builder.scaleSizeY;
            for(int i=0;i<scaleSize;i++){
                // Line i in both directions takes colour i modulo the array length, so a
                // one-colour array colours all lines alike.
                gridLinePaint.setColor(builder.gridLineColor[i % builder.gridLineColor.length]);
                if(i<=builder.scaleSizeY) {
                    canvas.drawLine(bounds.left + leftWidth, bounds.top + i * shaftSpacingY, bounds.left + leftWidth+gridXWidth, bounds.top + i * shaftSpacingY, gridLinePaint);
                }
                if(i<=builder.scaleSizeX) {
                    canvas.drawLine(bounds.left + leftWidth + i * shaftSpacingX, bounds.top, bounds.left + leftWidth + i * shaftSpacingX, bounds.top+gridYHeight, gridLinePaint);
                }
            }
            canvas.restore();
        }
    }

    /**
     * Every series reuses linePaint, so width, style, shader and colour are set again for each
     * one.
     */
    private synchronized void onDrawChart(Canvas canvas){
        canvas.save();
        canvas.clipRect(chartScope);
        canvas.translate(offsetX,offsetY);
        for (LineChartBean chartBean : chartBeens) {
            linePaint.setStrokeWidth(chartBean.lineWidth);
            if(chartBean.showType==LineChartBean.SHOW_TYPE_FILL){
                linePaint.setStyle(Paint.Style.FILL);
            }else{
                linePaint.setStyle(Paint.Style.STROKE);
            }
            if(chartBean.shader!=null){
                linePaint.setShader(chartBean.shader);
            }else{
                // The shader must be cleared, or a shader from an earlier series would override
                // this series' colour.
                linePaint.setShader(null);
                linePaint.setColor(chartBean.color);
            }
            canvas.drawPath(chartBean.path,linePaint);
        }
        canvas.restore();
    }
    /**
     * Worker body: loops while requests arrived during the last pass, so any number of them
     * collapse into one extra calculation.
     */
    private class CalculateLineLocation implements Runnable {

        @Override
        public void run() {
            boolean again;
            do {
                // Runs outside calculateLock, so new requests can still set recalculate while the
                // paths are being built.
                calculateLineLocation();
                synchronized (calculateLock) {
                    again=recalculate;
                    recalculate=false;
                    // Cleared only after the last calculation so another can start.
                    onCalculate=again;//计算完成 允许下一次计算
                }
            } while (again);
        }
    }
    /**
     * 建造者模式  用于初始化图表参数
     */
    public static class Builder {
        /*******************************  开关变量  **************************************/
        public static final int TEXT_SIZE_MODE_FIXED = 0x110;//指定字体大小
        /**
         * The mode and style constants are compared against the Builder's int fields; any other
         * value takes the else branch of each check.
         */
        public static final int TEXT_SIZE_MODE_AUTO = 0x111;//自动测量字体大小
        public static final int SCALE_NUM_CORRESPONDING = 0x120;//文字与刻度一一对应关系
        public static final int SCALE_NUM_FILL = 0x121;//文字绘制在0-total坐标系上 并且平均分布
        public static final int OVERFLOW_STYLE_OUT = 0xfff;//表示超出范围并且显示 默认样式
        public static final int OVERFLOW_STYLE_MAX = 0xff0;//表示超过范围的 按照最大值 显示

        /********************************* 颜色相关   **********************************/
        public int shaftColorX = 0xff323232;//X轴颜色
        public int shaftColorY = 0xff323232;//Y轴颜色
        public int scaleNumColorX = 0xff00c3ea;//x轴刻度值颜色
        public int scaleNumColorY = 0xff00c3ea;//Y轴刻度值颜色
        public int[] gridLineColor = new int[]{0xff888888};//网格线的颜色 可以有渐变效果 默认0xff888888
        /**
         * Empty by default, so unless gridShader is set the grid has no background fill.
         */
        public int[] gridLineColorFill = new int[0];//网格背景填充色 可以是一个色 多个色 或者 空的 只有shader 可以覆盖 三者的效果
        /********************************* 效果性  相关*************************************/
        public Shader shaftShader = null;//轴线的着色器 优先于color
        public Shader scaleNumShader = null;//刻度文字的 着色器 优于与 color
        public Shader gridShader = null;//网格背景的着色器 优于与 color
        public Shader gridLineShader = null;//网格线的着色器 优于与 color
        /********************************* 布局相关 *************************************/
        public float shaftWidth = 5.0F;//轴线的宽度
        /**
         * Number of grid steps per axis; generated labels number size + 1, and a filled path
         * closes at the centre of column scaleSizeX - 1.
         */
        public int scaleSizeX = 5;//X轴刻度个数
        public int scaleSizeY = 5;//y轴刻度个数
        public int scaleShowNumX = 5;//需要显示的刻度个数//如果 scaleNumText是自定义的 请注意 scaleShowNumX 和 scaleShowNumX 必须 根scaleSizeY和scaleSizeX 相等 并且 scaleNumTextX
        // scaleNumTextY 必须 为 size+1 包含0
        public int scaleShowNumY = 5;//需要显示的刻度个数
        /**
         * In automatic mode layoutWidget overwrites this on every layout; it is used as given only
         * in fixed mode.
         */
        public float scaleNumTextSize = 0;//刻度字体大小
        public int scaleNumTextMode = TEXT_SIZE_MODE_AUTO;//刻度字体大小模式
        public float shaftLeftWidthPro=0.1f;//Y轴左边数字绘制的 控件宽度百分比 默认为0.1
        public float shaftBottomHeightPro=0.1f;//底部数字高度占 控件高度百分比 默认 0.1
        /*
         *******************************   其他  ********************************************/
        public float scaleMaxNumX=100;//x轴最大值*
        public float scaleMinNumX=0;//x轴最小值*
        public float scaleMaxNumY=100;//y轴最大值*
        public float scaleMinNumY=0;//y轴最小值*
        /**
         * Automatic label generation overwrites both modes with SCALE_NUM_CORRESPONDING.
         */
        public int scaleShowModeY=SCALE_NUM_FILL;//y轴刻度值 显示模式
        public int scaleShowModeX=SCALE_NUM_FILL;//x轴 刻度值显示模式
        /**
         * When null or empty in automatic text mode, layoutWidget fills these in from the min, max
         * and format fields.
         */
        public String[] scaleLaberX=null;//x轴值
        public String[] scaleLaberY=null;//y轴值
        public String scaleNumFormatY="#0";//y轴刻度 值的样式 这里只作用于自动分配刻度 如果 自己设置值 无用
        public String scaleNumFormatX="#0";//x轴的刻度值的样式 这里只作用于自动分配刻度 如果 自己设置值 无用
        /**
         * Drag mode sizes steps by scaleShowNumX/Y rather than scaleSizeX/Y and computes the
         * maximum offsets.
         */
        public boolean canDrag =false;//是否支持 拖拽滑到显示全部内容 默认不支持
        public int overflowStyle=OVERFLOW_STYLE_OUT;//当超出范围的时候
        public String shaftNameX ="";//x轴名字*
        public String shaftNameY ="";//y轴名字*
        /**
         * When true, paths are computed by CalculateLineLocation off the calling thread.
         */
        public boolean asynchronous =false;//是否异步执行
        public boolean isShowGrid=false;//是否显示网格
        public long animatorDuration=500;//动画时长
    }
    /**
     * 图表 参数
     */
    public static class LineChartBean{
        public static final int SHOW_TYPE_FILL = 0xf1f;//表示填充数据
        public static final int SHOW_TYPE_STROKE = 0xf0f;//表示只显示轮廓
        public static final int LINE_TYPE_STRAIGHT = 0xf2f;//直线
        public static final int LINE_TYPE_CURVE = 0xf3f;//曲线
        public static final int LINE_WIDTH_AUTO = 0xf4f;//线宽跟随高度 变化而发生变 默认0.05 高度比例
        public static final int LINE_WIDTH_FIXED = 0xf5f;//固定线宽

        /**
         * One point per entry; the length sets the number of points and of heightPro entries.
         */
        public float[] value;
        public int color;
        public Shader shader;
        public int showType=SHOW_TYPE_STROKE;
        public int lineType=LINE_TYPE_CURVE;//线的样式
        public boolean isShowPoint=false;//显示折点
        public int lineWidth=1;//线宽
        public int lineWidthMode=LINE_WIDTH_AUTO;
        public DecimalFormat format;
        public boolean isShowLineValue=false;//是否显示 线上的 值
        /**
         * Per-point top-down fractions written by calculateLineLocation, and read back there for
         * the previous point's height in curves.
         */
        private float[] heightPro;//用来放置百分高 程度 进行动画
        /**
         * Created on the first calculation and reset on each later one; onDrawChart draws it as
         * is.
         */
        private Path path;//用来绘制曲线路径
        /**
         * With false, format stays null.
         */
        public LineChartBean(boolean isShowLineValue){
            // The argument sets isShowLineValue and decides whether format gets the default
            // "#0.00".
            this.isShowLineValue=isShowLineValue;
            if(isShowLineValue){
                setValueFormat("#0.00");//默认格式化数据
            }
        }
        /**
         * The pattern is parsed by DecimalFormat, which throws IllegalArgumentException on a
         * malformed pattern.
         */
        public void setValueFormat(String format){
            this.format=new DecimalFormat(format);
        }

        /**
         * The argument is used as the number pattern, and line values are switched on.
         */
        public LineChartBean(String s) {
            isShowLineValue=true;
            if(isShowLineValue){
                setValueFormat(s);
            }
        }

        /**
         * Delegates with false, so line values are off and format stays null.
         */
        public LineChartBean(){
            this(false);
        }

    }
}
