/*
 * Stand-in for the older Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener, which is not
 * served: told how a Weibo sign-in ended. Sign-in can't be reached here and nothing starts one,
 * so it is never called.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
