package com.melsanor.lollipop.lsnackbar;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * A Snackbar with a logo before its message and its own message and background colours. Built
 * with the same make(view, text, duration) as Snackbar and the same durations
 * (Snackbar.LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE); each setter returns this for chaining.
 */
public class LSnackBar {

    private final Snackbar snackbar;

    private LSnackBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static LSnackBar make(View view, CharSequence text, int duration) {
        return new LSnackBar(Snackbar.make(view, text, duration));
    }

    /**
     * A null listener or an empty name shows no button. Pressing the button dismisses the bar.
     */
    public LSnackBar setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    public LSnackBar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    public LSnackBar setMessageTextColor(int color) {
        TextView message = getMessageView();
        if (message != null) {
            message.setTextColor(color);
        }
        return this;
    }

    public LSnackBar setBackgroundColor(int color) {
        snackbar.getView().setBackgroundColor(color);
        return this;
    }

    /**
     * Shows the drawable resource to the left of the message.
     */
    public LSnackBar setLogo(int resId) {
        TextView message = getMessageView();
        if (message != null) {
            message.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            message.setCompoundDrawablePadding((int) (8 * message.getResources().getDisplayMetrics().density));
        }
        return this;
    }

    public void show() {
        snackbar.show();
    }

    /**
     * The message is the bar's first TextView that is not its action Button.
     */
    private TextView getMessageView() {
        return findMessage(snackbar.getView());
    }

    private static TextView findMessage(View view) {
        if (view instanceof TextView && !(view instanceof Button)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
