/*
 * Lets the user pick one of three payment types in a full-width dialog anchored to the bottom of
 * the screen, and reports the pick through PayTypeDialogListener. getInstance sets the listener
 * and the starting type before show, so initView, run from onCreate, checks the matching icon.
 * Each option tap moves the single check mark and updates payType. Only the submit view reports
 * payType, then dismisses, so closing the dialog any other way reports nothing.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sellavel.workscoming.R;

public class PayTypeDialog extends Dialog implements View.OnClickListener {

    private ImageView weiCharIcon;
    private ImageView aliPayIcon;
    private ImageView balanceIcon;
    private WindowManager windowManager;
    private PayTypeDialogListener listener;
    /**
     * Selected type, WEICHAR until changed, and the value handed to the listener on submit.
     */
    private PayType payType = PayType.WEICHAR;

    public PayTypeDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    public static PayTypeDialog getInstance(Context context, PayTypeDialogListener listener) {
        // Starts with WEICHAR selected.
        return getInstance(context, PayType.WEICHAR, listener);
    }

    public static PayTypeDialog getInstance(Context context, PayType payType, PayTypeDialogListener listener) {
        PayTypeDialog dialog = new PayTypeDialog(context);
        dialog.setListener(listener);
        dialog.setPayType(payType);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_type);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Bottom gravity combined with the full display width set below makes the dialog span the
        // bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        Point displaySize = new Point();
        windowManager.getDefaultDisplay().getSize(displaySize);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = displaySize.x;
        onWindowAttributesChanged(lp);
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        findViewById(R.id.dialog_pay_type_alipay).setOnClickListener(this);
        findViewById(R.id.dialog_pay_type_weichar).setOnClickListener(this);
        findViewById(R.id.dialog_pay_type_balance).setOnClickListener(this);
        findViewById(R.id.dialog_pay_type_submit).setOnClickListener(this);
        weiCharIcon = (ImageView) findViewById(R.id.dialog_pay_type_weichar_img);
        aliPayIcon = (ImageView) findViewById(R.id.dialog_pay_type_alipay_img);
        balanceIcon = (ImageView) findViewById(R.id.dialog_pay_type_balance_img);
        // The check marks reflect payType as it stands at creation, so setPayType must be called
        // before show for its value to be drawn.
        weiCharIcon.setImageResource(payType == PayType.WEICHAR ? R.drawable.ic_check : R.drawable.ic_round);
        aliPayIcon.setImageResource(payType == PayType.ALIPAY ? R.drawable.ic_check : R.drawable.ic_round);
        balanceIcon.setImageResource(payType == PayType.BALANCE ? R.drawable.ic_check : R.drawable.ic_round);
    }

    @Override
    public void onClick(View v) {
        // Each option case checks its own icon and sets the other two to the round icon, keeping
        // exactly one checked.
        switch (v.getId()) {
            case R.id.dialog_pay_type_weichar:
                payType = PayType.WEICHAR;
                aliPayIcon.setImageResource(R.drawable.ic_round);
                weiCharIcon.setImageResource(R.drawable.ic_check);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case R.id.dialog_pay_type_alipay:
                payType = PayType.ALIPAY;
                aliPayIcon.setImageResource(R.drawable.ic_check);
                weiCharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case R.id.dialog_pay_type_balance:
                payType = PayType.BALANCE;
                aliPayIcon.setImageResource(R.drawable.ic_round);
                weiCharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_check);
                break;
            case R.id.dialog_pay_type_submit:
                // A null listener is skipped, and the dialog still closes.
                if (listener != null) listener.onCheckPayType(payType);
                dismiss();
                break;
        }
    }

    public void setListener(PayTypeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the reported type; once the dialog is created the check icons change only in onClick.
     */
    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    /**
     * Receives the type that is selected when submit is tapped.
     */
    public interface PayTypeDialogListener {
        void onCheckPayType(PayType payType);
    }

    public enum PayType {
        ALIPAY, WEICHAR, BALANCE
    }

}
