/*
 * Mutable place record with four String fields and no validation, so a caller reading latitude or
 * longitude must parse them and handle null or malformed text itself.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 选中的地址：地址文字、经纬度（十进制字符串）和详细描述；经 Intent 在选址页面之间传递
 */
public class Address implements Serializable {
    /**
     * No serialVersionUID is declared, so one is derived from the class structure, and adding or
     * removing a field changes it.
     */
    private String address;
    private String latitude;
    private String longitude;
    private String detail;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
