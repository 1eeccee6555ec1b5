/*
 * Shows a full-width dialog at the top of the screen with a coupon amount and its title. The
 * static getInstance methods build the dialog, optionally set the texts, show it, and keep it in a
 * static field so that dimiss1 can close it later. When a text is empty, onCreate fills that view
 * from saved preferences instead.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.view.LBackDrawable;

public class CouponShowDialog extends Dialog {

    // 打开dialog和监听
    private CouponShowListener listener;
    //实例对象
    private static CouponShowDialog dialog;
    // 显示面额
    private String price = "";
    // 显示的面额的标题
    private String title = "";
    // 面额
    private TextView txtPrice;
    // 标题
    private TextView txtTitle;

    // 管理器
    private final WindowManager windowManager;

    /**
     * The context must be an Activity, because it is cast to get its WindowManager; the listener
     * is only stored here.
     */
    public CouponShowDialog(Context context, CouponShowListener listener) {
        super(context);
        this.listener = listener;
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_topvertical);
    }

    /**
     * 获取实例对象
     *
     * @param context
     * @return
     */
    public static CouponShowDialog getInstance(Activity context, CouponShowListener listener) {
        // Both overloads store the dialog in the static field that dimiss1 closes.
        dialog = new CouponShowDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 获取实例对象
     *
     * @param context
     * @return
     */
    public static CouponShowDialog getInstance(Activity context, String price, String title, CouponShowListener listener) {
        // Only this overload sets the texts, and an empty or null argument still falls back to the
        // saved value in onCreate.
        dialog = new CouponShowDialog(context, listener);
        dialog.setPrice(price);
        dialog.setDetileTitle(title);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭实例对象
     */
    public static void dimiss1() {
        // The field is null until either getInstance has run. Afterwards it refers to
        // the latest dialog made there.
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_show);
        txtPrice = (TextView) findViewById(R.id.dialog_coupon_price);
        txtTitle = (TextView) findViewById(R.id.dialog_coupon_title);
        // Given texts are shown; otherwise they are read from saved preferences each time the dialog is created.
        txtPrice.setText(TextUtils.isEmpty(price) ? SharedPreferencesUtils.getCouponPrice(getContext()) : price);
        txtTitle.setText(TextUtils.isEmpty(title) ? SharedPreferencesUtils.getCouponWords(getContext()) : title);

        LBackDrawable drawable = new LBackDrawable(getContext());
        drawable.setProgress(1f);
        drawable.setColor(getContext().getResources().getColor(R.color.gray));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Anchored to the top of the screen and stretched to the display width, so a screen 720
        // pixels wide gives p.width = 720.
        getWindow().setGravity(Gravity.TOP);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
    }

    /**
     * Replaces the listener stored by the constructor.
     */
    public void setCouponShowListener(CouponShowListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface CouponShowListener {

        /**
         * 显示的优惠卷已经显示
         */
        void showListener(Dialog dialog);
    }

    /**
     * Private, so texts can only be supplied through the second getInstance, which sets them
     * before show() runs onCreate.
     */
    private void setDetileTitle(String title) {
        this.title = title;
    }

    private void setPrice(String price) {
        this.price = price;
    }
}
