/*
 * Builds two kinds of dialog in code: an unshown LoadDialog with a fixed wait message, and a
 * confirmation AlertDialog whose vertical layout holds a padded message above two equal-width
 * buttons. The dp helper converts density-independent sizes to rounded pixels.
 */
package com.sellavel.workscoming.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LoadDialog;

/**
 * 旧页面共用的对话框
 */
public class ShowAlertDialog {

    /**
     * 加载中对话框，由调用者 show / dismiss
     */
    public static Dialog loadingDialog(Context context) {
        LoadDialog dialog = new LoadDialog(context);
        dialog.setMessage("正在加载,请稍等....");
        return dialog;
    }

    /**
     * 显示确认框：提示文字与"取消"、"确定"两个按钮。取消只关闭对话框；确定(id alert_btn_text2)关闭对话框后
     * 交给 listener。返回对话框的内容 View，调用者可以给确定按钮换上自己的监听。
     */
    public static View alertDialog(Context context, final View.OnClickListener listener, String msg) {
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView message = new TextView(context);
        message.setText(msg);
        message.setTextSize(16);
        message.setTextColor(0xff333333);
        message.setPadding(padding, padding, padding, padding);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消");
        TextView enter = button(context, "确定");
        // The id lets a caller find the confirm button in the returned layout; a listener set
        // there replaces this one, so the dialog is then no longer dismissed on confirm.
        enter.setId(R.id.alert_btn_text2);
        // Zero width with weight 1 on both buttons splits the row into two equal halves, each 48dp
        // tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        buttons.addView(enter, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        layout.addView(buttons);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // confirm button as its view; with a null listener the button only closes the
                // dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return layout;
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xff333333);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 48dp at density 1.33 is 63.84,
     * then 64.34, which truncates to 64.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
