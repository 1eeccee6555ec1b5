/*
 * Supplies static helpers that open an indeterminate ProgressDialog with a title and message and
 * return it already showing, passing the cancelable flag through or using true in the shorter
 * form.
 */
package com.sellavel.workscoming.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 数据加载时的Dialog
 * 重点，在Activity被销毁时，Dialog需要手动销毁或隐藏。
 */

@SuppressWarnings("all")
public class LoadDialog extends ProgressDialog{

    public LoadDialog(Context context) {
        super(context);
    }

    public static Dialog getInstance(Context context, String titel, String message, boolean cancal){
        // Returns a plain ProgressDialog created by show(), not a LoadDialog.
        return ProgressDialog.show(context, titel, message, true, cancal);
    }

    public static Dialog getInstance(Context context, String titel, String message){
        return ProgressDialog.show(context, titel, message, true, true);
    }

}
