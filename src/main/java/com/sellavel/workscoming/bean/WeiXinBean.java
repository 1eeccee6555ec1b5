/*
 * Holds a WeChat OAuth access_token answer, field for field. Every field can be set, but only
 * access_token, refresh_token and openid have getters.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 微信授权返回的access_token信息，字段名与微信接口返回的键相同
 */
public class WeiXinBean implements Serializable {
    private String access_token;
    /**
     * The token's lifetime as the API sends it, a count in seconds, kept as text. Nothing here
     * turns it into an expiry time.
     */
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
