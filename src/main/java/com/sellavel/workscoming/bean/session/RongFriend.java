/*
 * Keeps a friend's name, id and portrait as plain strings, taken from an IM UserInfo or given
 * directly; the no-argument form fills all three with empty strings.
 */
package com.sellavel.workscoming.bean.session;

import io.rong.imlib.model.UserInfo;

/**
 * 云好友实体类
 */

public class RongFriend {
    public String name;
    public String id;
    public String portrait;

    /**
     * A user with no portrait Uri gets a null portrait.
     */
    public RongFriend(UserInfo userInfo) {
        this(userInfo.getName(), userInfo.getUserId(), userInfo.getPortraitUri() == null
                ? null : userInfo.getPortraitUri().toString());
    }

    public RongFriend() {
        this("", "", "");
    }

    public RongFriend(String name, String id, String portrait) {
        this.name = name;
        this.id = id;
        this.portrait = portrait;
    }
}
