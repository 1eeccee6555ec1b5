/*
 * Bean for a title entry that owns a list of subtitle beans and exposes it through size, get and
 * add. TYPE_SELECTED and TYPE_UNSELECT are type values for the selected and unselected states. The
 * no-argument and type constructors start with id -1, empty strings and a new empty list, while
 * the full constructor stores the list it is given.
 */
package com.sellavel.workscoming.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeTitleBean extends ItemBaseBean {
    public static final int TYPE_SELECTED = 89;
    public static final int TYPE_UNSELECT = 88;

    public int id;
    public String name;
    public String valueName;
    public String value;

    public String image;
    public int color;
    public List<OrderTypeSubtitleBean> subBeans;

    public String image2;

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public OrderTypeTitleBean() {
        // The inherited type stays 0 here, while the int constructor sets it; valueName and value
        // stay null in both.
        this(-1, "", "", "", 0, new ArrayList<OrderTypeSubtitleBean>());
    }

    public OrderTypeTitleBean(int type) {
        super(type);
        id = -1;
        name = "";
        image = "";
        color = 0;
        subBeans = new ArrayList<>();
        image2 = "";
    }

    public OrderTypeTitleBean(int id, String name, String image, String image2, int color, ArrayList<OrderTypeSubtitleBean> subBeans) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.color = color;
        // The list is stored without copying, so later changes by the caller show through size and
        // get.
        this.subBeans = subBeans;
        this.image2 = image2;
    }

    public int size() {
        // A null list counts as zero, but get and add still need a non-null list.
        return subBeans == null ? 0 : subBeans.size();
    }

    public OrderTypeSubtitleBean get(int index) {
        return subBeans.get(index);
    }

    public boolean add(OrderTypeSubtitleBean bean) {
        return subBeans.add(bean);
    }

    public void add(int index, OrderTypeSubtitleBean bean) {
        subBeans.add(index, bean);
    }
}
