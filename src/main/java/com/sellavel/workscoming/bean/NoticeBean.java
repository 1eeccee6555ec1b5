/*
 * Read-only notice record with four String fields and getters only, so it is filled by reflection
 * and cannot be changed through this class.
 */
package com.sellavel.workscoming.bean;

/**
 * 面试通知：公司名称、公司 logo、通知内容与时间，字段名与服务端的键相同
 */
public class NoticeBean {
    private String company_name;
    private String logo_img;
    private String msg;
    private String addtime;

    public String getCompany_name() {
        return company_name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getMsg() {
        return msg;
    }

    public String getAddtime() {
        return addtime;
    }
}
