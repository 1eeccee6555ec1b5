/*
 * Write-only holder of five area Strings: each field has a setter but no getter, so the values can
 * be read back only through reflection.
 */
package com.sellavel.workscoming.bean;

/**
 * 地图中心点逆地理编码得到的行政区信息
 */
public class MapAdderssBean {
    private String province;
    private String city;
    private String district;
    private String citycode;
    private String adcode;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
