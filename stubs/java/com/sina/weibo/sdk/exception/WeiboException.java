/*
 * Stand-in for the older Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException, which is
 * not served: a failed Weibo sign-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
