/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which is not served. Billing
 * can't be reached, so every payment answers unpaid: pay returns what a payment the user cancelled
 * returns, resultStatus 6001, in the "resultStatus={..};memo={..};result={..}" form that the app's
 * PayResult reads. Like the SDK, pay blocks its caller, so the app calls it off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order
     * @param isShowPayLoading whether the SDK would show its loading screen
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
