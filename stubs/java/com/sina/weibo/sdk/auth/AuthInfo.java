/*
 * Stand-in for the older Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo, which is not served:
 * the app key, redirect address and scope a Weibo sign-in would ask with. Weibo sign-in can't be
 * reached here, and the app (activity/Login) makes one but starts no sign-in with it.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
