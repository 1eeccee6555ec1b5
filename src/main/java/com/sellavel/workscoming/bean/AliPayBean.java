/*
 * Carries order parameters as public String fields; getters exist for only some of them, so
 * service, payment_type, sign_type, _input_charset and str can only be read as fields.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 支付宝下单参数，字段名与服务端返回的键相同
 */
public class AliPayBean implements Serializable {
    public String _input_charset;
    public String body;
    public String notify_url;
    public String out_trade_no;
    public String partner;
    public String payment_type;
    public String seller_id;
    public String service;
    public String subject;
    public String total_fee;
    /**
     * sign and sign_type are stored as given; this class neither computes nor checks the
     * signature.
     */
    public String sign;
    public String sign_type;
    public String str;

    public String getBody() {
        return body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getSign() {
        return sign;
    }
}
