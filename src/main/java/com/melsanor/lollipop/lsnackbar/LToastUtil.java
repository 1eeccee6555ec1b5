package com.melsanor.lollipop.lsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a message as a Toast of the given colour with a logo before it, for when there is no view
 * to put an LSnackBar on. T shows it briefly, Y for longer.
 */
public class LToastUtil {

    public static void T(Context context, String msg, int backgroundColor, int logo) {
        show(context, msg, backgroundColor, logo, Toast.LENGTH_SHORT);
    }

    public static void Y(Context context, String msg, int backgroundColor, int logo) {
        show(context, msg, backgroundColor, logo, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int backgroundColor, int logo, int duration) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context.getApplicationContext());
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setCompoundDrawablesWithIntrinsicBounds(logo, 0, 0, 0);
        text.setCompoundDrawablePadding((int) (8 * density));
        int padding = (int) (12 * density);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(4 * density);
        text.setBackground(background);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(text);
        toast.setDuration(duration);
        toast.show();
    }
}
