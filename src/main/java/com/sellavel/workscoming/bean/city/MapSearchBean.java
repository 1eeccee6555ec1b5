/*
 * Plain holder for one map search result: title, snippet, coordinates, and province, city and
 * district names.
 */
package com.sellavel.workscoming.bean.city;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class MapSearchBean extends ItemBaseBean {

    public String City;
    public double latitude;
    public String District;
    public double longitude;
    public String snippet;
    public String Province;
    public String title;
}
