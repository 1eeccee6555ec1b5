/*
 * Bean holding a county's name and id; CityBean.addCounty creates these and records each name.
 */
package com.sellavel.workscoming.bean.city;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class CountyBean extends ItemBaseBean {
    public String name;
    public String id;

    public CountyBean() {
    }

    public CountyBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
