/*
 * Shows a full-screen notice anchored to the top of the window and tells a listener when it goes
 * away. Dismissal by other routes reaches onDismiss through the dismiss listener set in onCreate;
 * the close button takes its own path, described at its handler.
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

import com.sellavel.workscoming.R;

public class SuccessAcceptOrderDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private final WindowManager               windowManager;
    private       SuccessAcceptOrderDialogListener listener;


    /**
     * The context must be an Activity, since it is cast to one for its window manager.
     */
    public SuccessAcceptOrderDialog(Context context) {
        super(context);
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉标题
        setContentView(R.layout.dialog_accept_success_alert);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Sized to the full display width and height.
        wl.width = point.x;
        wl.height = point.y;
        onWindowAttributesChanged(wl);
        getWindow().setAttributes(wl);
        // Registering itself covers a back press or any other dismiss call, not only the button.
        setOnDismissListener(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.dialog_accept_dialog_dismiss).setOnClickListener(this);
    }

    /**
     * The listener is set before show, so it is in place before any dismissal.
     */
    public static SuccessAcceptOrderDialog getInstance(Activity context, SuccessAcceptOrderDialogListener listener) {
        SuccessAcceptOrderDialog dialog = new SuccessAcceptOrderDialog(context);
        dialog.setSuccessAcceptOrderDialogListener(listener);
        dialog.show();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener receives this dialog rather than the dialog argument.
        if (listener != null) {
            listener.onSuccessAcceptOrderDialogDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button closes the dialog and notifies the listener once, at once; the dismiss
            // listener is removed first so that onDismiss does not notify it a second time.
            case R.id.dialog_accept_dialog_dismiss:
                setOnDismissListener(null);
                dismiss();
                onDismiss(this);
                break;
        }
    }

    public void setSuccessAcceptOrderDialogListener(SuccessAcceptOrderDialogListener listener) {
        this.listener = listener;
    }

    public interface SuccessAcceptOrderDialogListener {
        public void onSuccessAcceptOrderDialogDismiss(Dialog dialog);
    }
}
