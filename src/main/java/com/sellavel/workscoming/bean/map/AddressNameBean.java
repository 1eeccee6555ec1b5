/*
 * Holds one place chosen on a map: its address text and detail, its coordinates kept as strings,
 * and its province, city and district names. Because it implements Serializable, a whole instance
 * can pass through Java serialization in one piece.
 */
package com.sellavel.workscoming.bean.map;

import java.io.Serializable;

/**
 * 自定义地址名称实体
 */

public class AddressNameBean implements Serializable {
    public String id;
    public String address;
    public String detail;
    public String longitude;
    public String latitude;

    public String provinceName;
    public String cityName;
    public String districtName;

    public AddressNameBean() {
    }

    public AddressNameBean(String id, String address, String detail, String longitude, String latitude, String provinceName, String cityName, String districtName) {
        this.id = id;
        this.address = address;
        this.detail = detail;
        this.longitude = longitude;
        this.latitude = latitude;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
    }
}
