/*
 * Holds the six parameters needed to start a WeChat Pay request. The fields are public and there
 * are no setters, so the fields are filled directly and the getters only return them.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 微信支付下单参数，字段名与服务端返回的键相同
 */
public class WXPayResult implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
