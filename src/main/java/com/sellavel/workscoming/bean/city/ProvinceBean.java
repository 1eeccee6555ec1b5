/*
 * Province bean with a city list and a matching list of city names. addCity appends to both, so
 * index i refers to the same city in each if cities are only added through addCity.
 */
package com.sellavel.workscoming.bean.city;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

public class ProvinceBean extends ItemBaseBean {
    public String name;
    public String id;
    public ArrayList<CityBean> cityBeen = new ArrayList<>();
    public ArrayList<String> cityNameList = new ArrayList<>();

    public void addCity(CityBean bean) {
        cityBeen.add(bean);
        cityNameList.add(bean.cityName);
    }
}
