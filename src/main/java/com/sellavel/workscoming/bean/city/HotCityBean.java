/*
 * Bean grouping CityBean entries. The list is created on the first add, or replaced by
 * setCityBeanList, which stores the given list itself. getSize reports zero while no list exists.
 */
package com.sellavel.workscoming.bean.city;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

public class HotCityBean extends ItemBaseBean {

    ArrayList<CityBean> cityBeanList;

    public HotCityBean(int type) {
        super(type);
    }

    public CityBean getCityBean(int i) {
        // Returns null instead of throwing. For example, with two cities, index 2 or -1 gives
        // null, as does any index when no list exists.
        return cityBeanList != null && i < cityBeanList.size() && i >= 0 ? cityBeanList.get(i) : null;
    }

    public synchronized void addCityBean(CityBean bean) {
        if (cityBeanList == null) {
            cityBeanList = new ArrayList<>();
        }
        cityBeanList.add(bean);

    }

    public void setCityBeanList(ArrayList<CityBean> list) {
        this.cityBeanList = list;
    }

    public int getSize() {
        return cityBeanList == null ? 0 : cityBeanList.size();
    }
}
