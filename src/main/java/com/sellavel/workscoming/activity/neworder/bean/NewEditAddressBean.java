/*
 * Plain holder for an address being edited: province, city, district, coordinates kept as strings,
 * and the detail text. Every field starts null.
 */
package com.sellavel.workscoming.activity.neworder.bean;

public class NewEditAddressBean {

    public String id;
    public String provinceName;
    public String cityName;
    public String districtName;
    public String address_Id;
    public String address;
    public String longitude;
    public String latitude;
    public String detail;
}
