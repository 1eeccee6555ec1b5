/*
 * Builds the dialog's views in code, not from a layout. onCreate runs on the first show and
 * assembles the title, a horizontal bar and a percent line. setHavingInt and setProColor may be
 * called before or after that: each stores its value and touches the views only once the bar
 * exists, and onCreate applies both stored values afterwards.
 */
package com.sellavel.workscoming.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传、下载时显示进度的对话框：一条进度条与百分比。newInstance 创建后立即显示，
 * 进度用 setHavingInt 更新，完成后由调用者 dismiss。
 */
public class ProgressDialog extends Dialog {

    private final int max;
    private int having;
    /**
     * Boxed so that null means no colour has been chosen. onCreate tints the bar only when a
     * colour was set.
     */
    private Integer proColor;
    private ProgressBar progressBar;
    private TextView percentView;

    private ProgressDialog(Context context, int max, int having) {
        super(context);
        // A max of 0 or below becomes 100. This keeps max at 1 or more, so the percent division in
        // setHavingInt never divides by zero.
        this.max = max > 0 ? max : 100;
        this.having = having;
    }

    /**
     * 创建并显示，可按返回键取消
     *
     * @param max    进度最大值
     * @param having 当前进度
     */
    public static ProgressDialog newInstance(Context context, int max, int having) {
        return newInstance(context, max, having, true);
    }

    /**
     * 创建并显示
     *
     * @param cancelable 可否按返回键取消
     */
    public static ProgressDialog newInstance(Context context, int max, int having, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context, max, having);
        dialog.setCancelable(cancelable);
        // Touching outside never closes the dialog, whatever cancelable is. Only the back key can,
        // and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        // show() runs onCreate on the first call, so the bar already exists when newInstance
        // returns.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(24);
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText("正在处理，请稍候…");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xff323232);
        body.addView(titleView);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(max);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        body.addView(progressBar, barParams);
        percentView = new TextView(getContext());
        percentView.setGravity(Gravity.END);
        percentView.setTextColor(0xff888888);
        body.addView(percentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width is fixed at 280dp and the height follows the content.
        setContentView(body, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (proColor != null) {
            setProColor(proColor);
        }
        // Pushes the stored progress into the bar that now exists; before this point setHavingInt
        // could only store it.
        setHavingInt(having);
    }

    /**
     * 设置当前进度(0 到 max)
     */
    public void setHavingInt(int having) {
        // Clamped to 0..max. With max 200, passing 250 stores 200 (100%), -5 stores 0, and 50
        // stores 50 (25%).
        this.having = Math.max(0, Math.min(having, max));
        if (progressBar != null) {
            progressBar.setProgress(this.having);
            // Integer division rounds down: 1 of 3 shows 33%, and 2 of 3 shows 66%.
            percentView.setText(this.having * 100 / max + "%");
        }
    }

    /**
     * 设置进度条颜色
     */
    public void setProColor(int color) {
        proColor = color;
        if (progressBar != null) {
            progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounding half up: 24dp at density 1.33 is 31.92, plus 0.5 gives
        // 32.42, which truncates to 32.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
