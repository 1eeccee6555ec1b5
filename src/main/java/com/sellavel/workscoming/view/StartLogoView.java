/*
 * Image view that plays a circular logo reveal. After start(), onDraw measures elapsed wall-clock
 * time and keeps calling invalidate. For the first borderP fraction of animationTime a border
 * circle is swept around; after that, the border fades while the logo fades in, drawn as a circle
 * filled by a bitmap shader. onLayout decodes the bitmap from logoId and computes the view square,
 * arc rectangle, scale and offsets that drawing depends on. Only the ROUNDNESS value of logoType
 * draws anything.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sellavel.workscoming.utils.OtherUtil;

public class StartLogoView extends AppCompatImageView {

    /**
     * Values for logoType, which selects the drawing routine onDraw uses.
     */
    public static final int ROUNDNESS = 0;
    public static final int RECTANGLE = 1;

    private Bitmap logoImg = null;
    private Paint imgPaint;
    private Paint borderPaint;
    /**
     * Negative means the next onDraw records the current time as the start of the animation.
     */
    private long startTime = -1;

    private int borderColor = Color.BLACK;
    private int borderWidth = 3;
    /**
     * 图片的宽度
     */
    private int logoWidth = 0;
    /**
     * logo与控制的比例0-1
     */
    private float logoFloat = 1;

    /**
     * 边框动画播放时间
     */
    private long animationTime = 1000;

    private int width = 0;
    private int height = 0;
    private int diameter = 0;

    private int logoId = 0;

    private int logoType = 0;

    private float imgDX = 0;
    private float imgDY = 0;

    /**
     * While true, the finished state is drawn whatever the progress; start() clears it and
     * drawBorderRoundness sets it again once progress reaches 1.
     */
    private boolean animEnd = true;

    /**
     * Share of animationTime spent sweeping the border. Example: 1000 ms and 0.3 give a sweep from
     * 0 to 300 ms and a fade from 300 to 1000 ms.
     */
    private float borderP = 0.3f;

    private Context context;

    private RectF arcRect;

    public StartLogoView(Context context) {
        this(context, null);
    }

    public StartLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        imgPaint = new Paint();
        imgPaint.setDither(true);
        imgPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(logoImg == null){
            super.onDraw(canvas);
        }else{

            if(startTime < 0){
                startTime = System.currentTimeMillis();
            }

            // Fraction of the animation elapsed, e.g. 450 ms into 1000 ms gives 0.45; it goes past
            // 1 once the time is over.
            float progress = 1.0f * (System.currentTimeMillis() - startTime) / animationTime;

            switch (logoType){
                case ROUNDNESS:
                    drawBorderRoundness(progress, canvas);
                    break;
                case RECTANGLE:
                    drawBorderRectangle(progress, canvas);
                    break;
            }
        }
    }

    private void drawBorderRoundness(float progress, Canvas canvas) {
        OtherUtil.logD("drawBorderRoundness", "" + progress);
        if((progress >= 1) || animEnd){
            canvas.drawArc(arcRect, -90, 360, false, borderPaint);

            imgPaint.setAlpha(255);
            canvas.save();
            // The shader's bitmap is scaled from the origin, so translating by the offsets centres
            // it. Subtracting the same offsets from the circle centre keeps the circle at the view
            // centre.
            canvas.translate(imgDX, imgDY);
            canvas.drawCircle(width / 2 - imgDX, height / 2 - imgDY, logoWidth / 2, imgPaint);
            canvas.restore();
            animEnd = true;

        }else{
            if(progress < borderP){
                borderPaint.setAlpha(255);
                // The sweep grows linearly, e.g. progress 0.15 with borderP 0.3 gives 180 degrees.
                canvas.drawArc(arcRect, -90, 360 * (progress / borderP), false, borderPaint);
            }else{
                // Fade amount: progress 0.65 with borderP 0.3 gives 255 × 0.35 / 0.7 = 127. The
                // border is then drawn at (255 - 127) / 3 = 42 and the logo at 127.
                int alpha = (int) (255 * (progress - borderP) / (1 - borderP));
                OtherUtil.logD("drawBorderRoundness", "" + alpha);
                if(alpha > 255){
                    alpha = 255;
                }
                borderPaint.setAlpha((255 - alpha) / 3);
                canvas.drawArc(arcRect, -90, 360, false, borderPaint);

                imgPaint.setAlpha(alpha);
                canvas.save();
                canvas.translate(imgDX, imgDY);
                canvas.drawCircle(width / 2 - imgDX, height / 2 - imgDY, logoWidth / 2, imgPaint);
                canvas.restore();
            }
        }

        // Keeps requesting frames until the time has run out and animEnd has been set.
        if(progress < 1 || !animEnd){
            invalidate();
        }
    }

    private void drawBorderRectangle(float progress, Canvas canvas) {
    }

    private float getImgProportion(){
        BitmapShader bitmapShader = new BitmapShader(logoImg, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Scales the bitmap so it fits inside a logoWidth square. Example: logoWidth 200 and a
        // 400x300 bitmap give min(0.5, 0.667) = 0.5, i.e. 200x150, and imgDX = (width - 200) / 2.
        float proportion = Math.min( 1.0f * logoWidth / logoImg.getWidth(), 1.0f * logoWidth / logoImg.getHeight());

        Matrix matrix = new Matrix();
        matrix.setScale(proportion, proportion);
        bitmapShader.setLocalMatrix(matrix);
        imgPaint.setShader(bitmapShader);

        imgDX = (width - logoImg.getWidth() * proportion) / 2;
        imgDY = (height - logoImg.getHeight() * proportion) / 2;
        OtherUtil.logD("getImgProportion", "scale:" + proportion);
        return proportion;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();

        diameter = Math.min(width, height);
        logoWidth = (int) (diameter * logoFloat);

        // The bitmap is decoded again on every layout pass, and scale and offsets are recomputed
        // from the new size.
        logoImg = BitmapFactory.decodeResource(context.getResources(), logoId);

        // Square of side diameter centred in the view, inset by borderWidth on every side.
        arcRect = new RectF((width - diameter) / 2 + borderWidth, (height - diameter) / 2 + borderWidth, (width - diameter) / 2 + diameter - borderWidth, (height - diameter) / 2 + diameter - borderWidth);

        if(logoImg != null){
            getImgProportion();
        }
    }

    public void setLogoId(int logoId){
        this.logoId = logoId;
        if(context != null){
            // Before the first layout, width and height are 0, so the offsets computed here are
            // replaced when onLayout calls getImgProportion again.
            logoImg = BitmapFactory.decodeResource(context.getResources(), logoId);
            if(logoImg != null){
                getImgProportion();
            }
        }
    }

    public void setLogoFloat(float logoFloat){
        this.logoFloat = logoFloat;
        if(diameter != 0){
            // Only logoWidth changes here; the shader scale follows on the next getImgProportion
            // call from onLayout or setLogoId.
            logoWidth = (int) (diameter * logoFloat);
        }
    }

    public void setBorderColor(int borderColor){
        this.borderColor = borderColor;
        if(borderPaint != null){
            borderPaint.setColor(borderColor);
        }
    }

    public void start(){
        startTime = -1;
        animEnd = false;
        invalidate();
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setBorderP(float borderP) {
        this.borderP = borderP;
    }
}
