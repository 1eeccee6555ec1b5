/*
 * Adds no behaviour of its own to WindowCallbackWrapper; it serves as a base type whose
 * constructor takes the window's current callback.
 */
package com.sellavel.workscoming.utils;

import android.support.v7.view.WindowCallbackWrapper;
import android.view.Window;

/**
 * 包装一个 Window.Callback，所有回调转给原回调；子类覆写需要拦截的方法(如 dispatchTouchEvent)
 */
public class DialogWindowCallBack extends WindowCallbackWrapper {

    public DialogWindowCallBack(Window.Callback callback) {
        super(callback);
    }
}
