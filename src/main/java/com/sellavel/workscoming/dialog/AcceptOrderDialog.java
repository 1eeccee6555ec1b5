/*
 * Shows a bottom-anchored, full-width dialog that collects a contact phone number, an expected
 * amount and a message of up to 30 characters for accepting an order. Confirm checks the fields in
 * order and stops at the first bad one, showing an inline error and leaving the dialog open. Only
 * when all checks pass does it hand the trimmed strings to AcceptOrderListener and dismiss. Cancel
 * dismisses without calling the listener. The getInstance factories build, preset and show the
 * dialog in one step.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.view.LBackDrawable;

public class AcceptOrderDialog extends Dialog implements View.OnClickListener {

    private final WindowManager windowManager;
    private AcceptOrderListener listener;
    private TextInputEditText telEdit;
    private TextInputEditText moneyEdit;
    private TextInputEditText msgEdit;
    private String telStr = "";
    private String moneyStr = "";

    /**
     * The context must be an Activity, since it is cast to get the WindowManager used for sizing;
     * any other Context throws ClassCastException.
     */
    public AcceptOrderDialog(Context context, AcceptOrderListener listener) {
        super(context);
        this.listener = listener;
        windowManager = ((Activity) (context)).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    public static AcceptOrderDialog getInstance(final Activity context, AcceptOrderListener listener) {
        AcceptOrderDialog dialog = new AcceptOrderDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Presets are stored before show() because onCreate, which runs on the first show, copies
     * telStr into the phone field.
     */
    public static AcceptOrderDialog getInstance(final Activity context, String telStr, String moneyStr, AcceptOrderListener listener) {
        AcceptOrderDialog dialog = new AcceptOrderDialog(context, listener);
        dialog.setTelStr(telStr);
        dialog.setMoneyStr(moneyStr);
        dialog.show();
        return dialog;
    }

    /**
     * 接单按钮点击监听
     */
    public interface AcceptOrderListener {
        /**
         * appointment receives the message text, and money is the trimmed input string, not the
         * parsed number.
         */
        void onAcceptOrder(String tel, String money, String appointment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accept_order);
        telEdit = (TextInputEditText) findViewById(R.id.dialog_accept_order_tel);
        moneyEdit = (TextInputEditText) findViewById(R.id.dialog_accept_order_money);
        msgEdit = (TextInputEditText) findViewById(R.id.dialog_accept_order_msg);
        telEdit.setText(telStr);
        findViewById(R.id.dialog_accept_order_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_accept_order_enter).setOnClickListener(this);
        LBackDrawable drawable = new LBackDrawable(getContext());
        drawable.setProgress(1.0F);
        drawable.setColor(getContext().getResources().getColor(R.color.gray));
        ((ImageView)findViewById(R.id.dialog_accept_order_cancel_img)).setImageDrawable(drawable);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        // Stretches the window to the display width; the gravity set above keeps it at the bottom
        // edge.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_accept_order_enter:
                String tel = telEdit.getText().toString().trim();
                // A number passes if either the mobile check or the landline check accepts it.
                if(!TextUtil.checkMobile(tel)&&!TextUtil.checkTel(tel)){
                    telEdit.setError("请输入合法的电话号码");
                    return;
                }
                // Clears an error left over from an earlier failed attempt.
                telEdit.setError(null);
                String money = moneyEdit.getText().toString().trim();
                if(TextUtils.isEmpty(money)){
                    moneyEdit.setError("请输入金额！");
                    return;
                }
                double amount;
                try {
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    moneyEdit.setError("请输入合法的金额");
                    return;
                }
                // Compares the parsed value: "9.9" is rejected while "10" and "10.00" pass, and
                // non-numeric text such as "abc" already failed at parseDouble above.
                if((amount<10)){
                    moneyEdit.setError("期望金额不能低于10元");
                    return;
                }
                String msg = msgEdit.getText().toString().trim();
                // Counts Java chars after trimming, so exactly 30 passes and 31 is rejected.
                if(msg.length()>30){
                    msgEdit.setError("留言不能超过30字");
                    return;
                }
                if (listener != null) {
                    listener.onAcceptOrder(tel,money, msg);
                }
                // 校验通过后继续执行关闭
            case R.id.dialog_accept_order_cancel:
                dismiss();
                break;
        }
    }

    public void setTelStr(String telStr) {
        this.telStr = telStr;
    }

    public void setMoneyStr(String moneyStr) {
        this.moneyStr = moneyStr;
    }
}
