/*
 * Builds a centered alert with an optional title, red text, black text and up to two buttons, each
 * shown only when its text is non-empty. Callers first store strings, listeners and flags, through
 * a getInstance overload or Build, and then call show(). onCreate sizes the window and initView
 * copies the stored values into the views, so values set after the first show() do not reach the
 * screen. Button clicks go to onClick, which forwards to the matching listener, and the cancal
 * flag decides whether back presses and outside touches close the dialog.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;

/**
 * 弹窗
 * 注意：左按钮写在右按钮左侧，默认只有一个按钮时，是右键，因为没办法控制按钮的位置，需要开发者自己填写在左侧还是右侧。
 * 注意：开发者应该根据自己的使用，在需要自定义的地方重写LAlertDialogClickListener和设置相关控制
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class LAlertDialog extends Dialog implements View.OnClickListener{

    private TextView blackText,redText,cancelBtn, enterBtn, titleText;
    // Stored by the setters and read only in initView; null or empty means the matching view stays
    // hidden.
    private String blackTextStr, redTextStr, cancelBtnStr, enterBtnStr,  titleTextStr;
    private LAlertDialogClickListener leftListener, rightListener;
    private View horizontalLine,verticalLine;
    private WindowManager windowManager;
    // cancal gates both back-press and touch-outside dismissal and defaults to true here, so
    // overloads that never call setCancal give a dismissable dialog; gravityCenter only has an
    // effect when false.
    private boolean cancal=true, gravityCenter=true;

    public LAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context is cast to Activity to reach its WindowManager, so any other Context type
        // throws here.
        windowManager = ((Activity) context).getWindowManager();
    }

    public LAlertDialog(Context context) {
        this(context, 0);
    }

    /**
     * 只有一个按钮
     * @param context context
     * @param blackTextStr 内容提示文本
     * @param enterBtnStr 右按钮文本
     * @return LAlertDialog
     */
    public static LAlertDialog getInstance(Context context, String blackTextStr, String enterBtnStr, LAlertDialogClickListener rightListener){
        // Passes null for the left text and listener, so the left button stays hidden and only the
        // right one appears.
        return getInstance(context, blackTextStr, null,null,
                 enterBtnStr, rightListener);
    }


    /**
     * 带两个按钮。
     * 右按钮和左按钮事件为重写方法
     * @param context context
     * @param blackTextStr 黑色文字
     * @param cancelBtnStr 左按钮
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */
    public static LAlertDialog getInstance(Context context, String blackTextStr, String cancelBtnStr,
                                           LAlertDialogClickListener leftListener, String enterBtnStr, LAlertDialogClickListener rightListener){
        // Routes through the red-text overload with red text null, which in turn routes through
        // the titled overload with title null; the net effect sets only black text and buttons.
        return getInstance(context, null, blackTextStr,cancelBtnStr,
                leftListener, enterBtnStr, rightListener);
    }

    /**
     * 带两个按钮。
     * 右按钮和左按钮事件为重写方法
     * @param context context
     * @param blackTextStr 黑色文字
     * @param cancelBtnStr 左按钮
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */

    public static LAlertDialog getInstance(Context context, String blackTextStr, String cancelBtnStr,
                                           LAlertDialogClickListener leftListener, String enterBtnStr,
                                           LAlertDialogClickListener rightListener, boolean cancal){
        LAlertDialog alertDialog=new LAlertDialog(context);
        alertDialog.setBlackText(blackTextStr);
        alertDialog.setCancelBtn(cancelBtnStr, leftListener);
        alertDialog.setEnterBtn(enterBtnStr, rightListener);
        alertDialog.setCancal(cancal);
        alertDialog.show();
        return alertDialog;
    }

    public static LAlertDialog getInstance(Context context, String blackTextStr, String enterBtnStr,
                                           LAlertDialogClickListener rightListener, boolean cancal){
        // Right button only; the left text is never set, so that button stays hidden.
        LAlertDialog alertDialog=new LAlertDialog(context);
        alertDialog.setBlackText(blackTextStr);
        alertDialog.setEnterBtn(enterBtnStr, rightListener);
        alertDialog.setCancal(cancal);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 带两个按钮。
     * 右按钮和左按钮事件为重写方法
     * @param context context
     * @param blackTextStr 黑色文字
     * @param redTextStr 红色文字
     * @param cancelBtnStr 左按钮
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */

    public static LAlertDialog getInstance(Context context, String redTextStr, String blackTextStr,
                                           String cancelBtnStr, LAlertDialogClickListener leftListener,
                                           String enterBtnStr, LAlertDialogClickListener rightListener,
                                           boolean cancal){
        // Same as the red and black two-button overload, except that it also applies the given
        // cancal value.
        LAlertDialog alertDialog=new LAlertDialog(context);
        alertDialog.setBlackText(blackTextStr);
        alertDialog.setRedText(redTextStr);
        alertDialog.setCancelBtn(cancelBtnStr, leftListener);
        alertDialog.setEnterBtn(enterBtnStr, rightListener);
        alertDialog.setCancal(cancal);
        alertDialog.show();
        return alertDialog;
    }

    public static LAlertDialog getInstance(Context context, String redTextStr, String blackTextStr,
                                           String enterBtnStr,
                                           LAlertDialogClickListener rightListener, boolean cancal){
        LAlertDialog alertDialog=new LAlertDialog(context);
        alertDialog.setBlackText(blackTextStr);
        alertDialog.setRedText(redTextStr);
        alertDialog.setEnterBtn(enterBtnStr, rightListener);
        alertDialog.setCancal(cancal);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 红色和黑色文本，带一个按钮
     * 右按钮为重写方法
     * @param context context
     * @param redTextStr 红色文本
     * @param blackTextStr 黑色文本
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */
    public static LAlertDialog getInstance(Context context, String redTextStr, String blackTextStr,
                                           String enterBtnStr,
                                           LAlertDialogClickListener rightListener){
        return getInstance(context, redTextStr, blackTextStr,null,null,
                enterBtnStr, rightListener);
    }
    /**
     * 红色和黑色文本，带两个按钮
     * 左右按钮为重写方法
     * @param context context
     * @param redTextStr 红色文本
     * @param blackTextStr 黑色文本
     * @param cancelBtnStr 左按钮
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */
    public static LAlertDialog getInstance(Context context, String redTextStr, String blackTextStr,
                                           String cancelBtnStr, LAlertDialogClickListener leftListener,
                                           String enterBtnStr, LAlertDialogClickListener rightListener){
        // A null title keeps the title view hidden.
        return getInstance(context, null, redTextStr, blackTextStr,
                cancelBtnStr, leftListener, enterBtnStr, rightListener);
    }

    /**
     * 带标题，红色和黑色文本，带两个按钮
     * 左右按钮为重写方法
     * @param context context
     * @param titleTextStr 标题
     * @param redTextStr 红色文本
     * @param blackTextStr 黑色文本
     * @param cancelBtnStr 左按钮
     * @param enterBtnStr 右按钮
     * @return LAlertDialog
     */
    public static LAlertDialog getInstance(Context context, String titleTextStr,
                                           String redTextStr, String blackTextStr,
                                           String cancelBtnStr, LAlertDialogClickListener leftListener,
                                           String enterBtnStr, LAlertDialogClickListener rightListener){
        LAlertDialog alertDialog=new LAlertDialog(context);
        alertDialog.setTitleText(titleTextStr);
        alertDialog.setRedText(redTextStr);
        alertDialog.setBlackText(blackTextStr);
        alertDialog.setCancelBtn(cancelBtnStr, leftListener);
        alertDialog.setEnterBtn(enterBtnStr, rightListener);
        // setCancal is never called on this path, so cancal stays at its default of true.
        alertDialog.show();
        return alertDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        // A transparent window background leaves only the inflated layout drawing.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        Point display=new Point();
        // getSize writes the display width and height in pixels into display.
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p= getWindow().getAttributes();
        // Width is 80% of the display width, truncated: a 1080-pixel-wide display gives 864.
        p.width=(int) ((display.x) * 0.8);
        // Read here rather than in the setter, so setCancal only affects touch-outside if it is
        // called before the first show().
        setCanceledOnTouchOutside(cancal);
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        initView();
    }

    private void initView(){
        blackText=(TextView) findViewById(R.id.dialog_aler_black);
        redText=(TextView) findViewById(R.id.dialog_aler_red);
        cancelBtn=(TextView) findViewById(R.id.dialog_aler_cancel);
        enterBtn=(TextView) findViewById(R.id.dialog_aler_enter);
        horizontalLine=findViewById(R.id.dialog_aler_line_horizontal);
        verticalLine=findViewById(R.id.dialog_aler_line_vertical);
        titleText=(TextView) findViewById(R.id.dialog_aler_title);

        cancelBtn.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        // Scrolling movement lets long red or black text scroll inside its view.
        redText.setMovementMethod(ScrollingMovementMethod.getInstance());
        blackText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Every part starts hidden and is revealed below only if its text is non-empty, so null
        // and empty text behave the same.
        blackText.setVisibility(View.GONE);
        redText.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        enterBtn.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        horizontalLine.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(blackTextStr)) {
            blackText.setVisibility(View.VISIBLE);
            blackText.setText(blackTextStr);
        }
        if (!TextUtils.isEmpty(redTextStr)) {
            redText.setVisibility(View.VISIBLE);
            redText.setText(redTextStr);
        }

        if (!TextUtils.isEmpty(cancelBtnStr)) {
            cancelBtn.setVisibility(View.VISIBLE);
            // The vertical line shows when at least one button shows.
            verticalLine.setVisibility(View.VISIBLE);
            cancelBtn.setText(cancelBtnStr);
        }

        if (!TextUtils.isEmpty(enterBtnStr)) {
            enterBtn.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
            enterBtn.setText(enterBtnStr);
        }
        if (!TextUtils.isEmpty(titleTextStr)){
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleTextStr);
        }

        // The horizontal line shows only when both buttons show.
        if (enterBtn.getVisibility()==View.VISIBLE && cancelBtn.getVisibility() == View.VISIBLE) {
            horizontalLine.setVisibility(View.VISIBLE);
        }
        // Gravity is only changed when gravityCenter is false, so a centered layout needs no work
        // here.
        if (!gravityCenter){
            blackText.setGravity(Gravity.NO_GRAVITY);
            redText.setGravity(Gravity.NO_GRAVITY);
        }

    }

    public void setBlackText(String blackText) {
        this.blackTextStr = blackText;
    }

    public void setRedText(String redText) {
        this.redTextStr = redText;
    }

    public void setTitleText(String titleText) {
        this.titleTextStr = titleText;
    }

    public void setCancelBtn(String cancelBtn, LAlertDialogClickListener leftListener) {
        this.cancelBtnStr = cancelBtn;
        this.leftListener = leftListener;
    }

    public void setEnterBtn(String enterBtn, LAlertDialogClickListener rightListener) {
        this.enterBtnStr = enterBtn;
        this.rightListener = rightListener;
    }

    public void setCancal(boolean cancal) {
        this.cancal = cancal;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; the listener must dismiss it, and a button without a
        // listener does nothing.
        switch (v.getId()){
            case R.id.dialog_aler_cancel:
                if (leftListener != null){
                    leftListener.onClick(this, v.getId());
                }
                break;
            case R.id.dialog_aler_enter:
                if (rightListener != null){
                    rightListener.onClick(this, v.getId());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While cancal is false the back press is swallowed and the dialog stays open.
        if (cancal){
            super.onBackPressed();
        }
    }

    @SuppressWarnings("all")
    public static class Build{
        private Context context;
        /**
         * Empty defaults keep every part hidden unless its setter is called.
         */
        private String blackTextStr="",redTextStr="",cancelBtnStr="",enterBtnStr="",titleTextStr="";
        private LAlertDialogClickListener leftListener=null, rightListener=null;
        private boolean gravityCenter=true;
        /**
         * Defaults to false, unlike the dialog's own field, so built dialogs ignore back presses
         * and outside touches unless setCancal(true) is called.
         */
        private boolean cancal = false;

        public Build(Context context) {
            this.context = context;
        }

        public Build setBlackTextStr(String blackTextStr) {
            this.blackTextStr = blackTextStr;
            return this;
        }

        public Build setRedTextStr(String redTextStr) {
            this.redTextStr = redTextStr;
            return this;
        }

        public Build setCancelBtnStr(String cancelBtnStr) {
            this.cancelBtnStr = cancelBtnStr;
            return this;
        }

        public Build setEnterBtnStr(String enterBtnStr) {
            this.enterBtnStr = enterBtnStr;
            return this;
        }

        public Build setTitleTextStr(String titleTextStr) {
            this.titleTextStr = titleTextStr;
            return this;
        }

        public Build setLeftListener(LAlertDialogClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public Build setRightListener(LAlertDialogClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        public Build setGravityCenter(boolean gravityCenter) {
            this.gravityCenter = gravityCenter;
            return this;
        }

        public Build setCancal(boolean cancal) {
            this.cancal = cancal;
            return this;
        }

        /**
         * Applies every value before show(), the order initView needs, and is the only path in
         * this class that sets gravityCenter.
         */
        public LAlertDialog build(){
            LAlertDialog alertDialog=new LAlertDialog(context);
            alertDialog.setBlackText(blackTextStr);
            alertDialog.setRedText(redTextStr);
            alertDialog.setCancelBtn(cancelBtnStr, leftListener);
            alertDialog.setEnterBtn(enterBtnStr, rightListener);
            alertDialog.setCancal(cancal);
            alertDialog.setTitleText(titleTextStr);
            alertDialog.setGravityCenter(gravityCenter);
            alertDialog.show();
            return alertDialog;
        }
    }

    public interface LAlertDialogClickListener{
        /**
         * viewId is the id of the clicked button, either dialog_aler_cancel or dialog_aler_enter.
         */
        void onClick(LAlertDialog dialog, int viewId);
    }

    public void setGravityCenter(boolean gravityCenter) {
        this.gravityCenter = gravityCenter;
    }
}
