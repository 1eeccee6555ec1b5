/*
 * Shows a full-screen, top-anchored dialog with a waiting message and reports closing to an
 * AcceptanceConfirmDialogListener. getInstance attaches the listener and message before calling
 * show(). That order matters because the message is copied into the TextView only in onCreate, on
 * the first show. The dismiss button does not close the dialog itself; it only notifies the
 * listener, and any actual dismissal notifies it again through onDismiss.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;

/**
 * 等待接单
 */
public class AcceptanceConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final WindowManager windowManager;
    private TextView msgView;
    private String msg = "";
    private AcceptanceConfirmDialogListener listener;

    /**
     * The context must be an Activity, as it is cast to obtain the WindowManager.
     */
    public AcceptanceConfirmDialog(Context context) {
        super(context);
        windowManager = ((Activity) (context)).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_top);
    }

    /**
     * dimiss监听
     */
    public interface AcceptanceConfirmDialogListener {
        void onAcceptanceConfirmDialogDismiss(Dialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accept_confirm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP);

        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        // Sizes the window to the full display width and height, so the transparent-background
        // window spans the whole screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        p.height = display.y;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);

        // Registered here, so dismissals after the first show reach onDismiss and then the
        // listener.
        setOnDismissListener(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.dialog_accept_dismiss).setOnClickListener(this);
        msgView = (TextView) findViewById(R.id.dialog_accept_message);
        msgView.setText(msg);
    }

    public static AcceptanceConfirmDialog getInstance(Activity context, String msg, AcceptanceConfirmDialogListener listener) {
        AcceptanceConfirmDialog dialog = new AcceptanceConfirmDialog(context);
        dialog.setAcceptanceConfirmDialogListener(listener);
        dialog.setMsg(msg);
        dialog.show();
        return dialog;
    }

    /**
     * Private, so the message can only be supplied through getInstance before the dialog is
     * created.
     */
    private void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onAcceptanceConfirmDialogDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_accept_dismiss:
                if (listener != null) {
                    listener.onAcceptanceConfirmDialogDismiss(this);
                }
                break;
        }
    }

    /**
     * 设置监听
     */
    public void setAcceptanceConfirmDialogListener(AcceptanceConfirmDialogListener listener){
        this.listener = listener;
    }
}
