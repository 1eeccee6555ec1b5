/*
 * City list item bean with type constants for title, location, hot-city, city and county rows.
 * Each city keeps two county lists, names and CountyBean objects, each created on first add.
 * Adding a CountyBean appends it and also its name, so both lists stay index-aligned as long as
 * counties are added that way. Adding a bare name changes only the name list.
 */
package com.sellavel.workscoming.bean.city;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

public class CityBean extends ItemBaseBean {

    public static final int CITY_TYPE_TITLE = 10001;
    public static final int CITY_TYPE_LOCATION = 10002;
    public static final int CITY_TYPE_HOT = 10003;
    public static final int CITY_TYPE_ITEM = 10004;
    public static final int CITY_TYPE_COUNTY = 10005;

    public enum CityItemType {TOP, BOTTOM, MIDDLE}

    public CityBean() {
    }

    public CityBean(int type) {
        super(type);
    }

    public CityBean(int type, String cityName) {
        super(type);
        this.cityName = cityName;
    }

    public CityBean(int type, String cityName, String acronym) {
        super(type);
        this.cityName = cityName;
        this.acronym = acronym;
    }

    public int cityId;
    public String cityName;

    public String acronym;

    public String id;

    public CityItemType cityItemType = CityItemType.MIDDLE;

    public ArrayList<String> countyList;

    public ArrayList<CountyBean> countyBeanList;

    /**
     * The argument does not affect the result: this always returns the size of the name list, or
     * zero if no county has been added.
     */
    public int getCountySize(int i) {
        return countyList == null ? 0 : countyList.size();
    }

    /**
     * Both adding methods synchronize on this bean. The CountyBean overload calls this one while
     * already holding the lock, which Java's re-entrant monitors allow.
     */
    public synchronized void addCounty(String county) {
        if (countyList == null) {
            countyList = new ArrayList<>();
        }
        countyList.add(county);
    }

    public void addCounty(String name, String id) {
        CountyBean bean = new CountyBean(name, id);
        addCounty(bean);
    }

    public synchronized void addCounty(CountyBean county) {
        if (countyBeanList == null) {
            countyBeanList = new ArrayList<>();
        }
        countyBeanList.add(county);
        addCounty(county.name);
    }

    public String getCounty(int i) {
        // An out-of-range index gives an empty string, but the name list must already exist
        // because size() is called without a null check.
        return i < 0 || i >= countyList.size() ? "" : countyList.get(i);
    }
}
