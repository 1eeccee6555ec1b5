/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent), which is not served: the
 * body of a message, carrying the sender's UserInfo. Written from the app's callers.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
