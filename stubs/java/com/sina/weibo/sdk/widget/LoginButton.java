/*
 * Stand-in for the older Sina Weibo SDK's sign-in button (com.sina.weibo.sdk.widget.LoginButton),
 * which is not served: a plain Button. Weibo sign-in can't be reached here, and the app
 * (activity/Login) only declares the button and never wires it to a sign-in.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
