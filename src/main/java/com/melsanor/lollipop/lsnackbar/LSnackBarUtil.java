package com.melsanor.lollipop.lsnackbar;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shows a message as an LSnackBar in one call.
 */
public class LSnackBarUtil {

    /**
     * Shows msg on a bar of backgroundColor with the logo and white text, at the bottom of the
     * screen that holds view. With a button name and listener the bar shows the button and stays
     * longer; without, it is short.
     */
    public static void showToast(View view, CharSequence msg, CharSequence btnName, View.OnClickListener btnClick,
                                 int logo, int backgroundColor) {
        LSnackBar.make(view, msg, btnClick == null ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG)
                .setAction(btnName, btnClick)
                .setMessageTextColor(Color.WHITE)
                .setBackgroundColor(backgroundColor)
                .setLogo(logo)
                .show();
    }
}
