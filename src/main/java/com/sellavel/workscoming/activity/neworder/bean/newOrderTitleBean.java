/*
 * A publish-page category title together with its list of subtitle beans. size, get and add
 * delegate to subBeans, so the bean can be used like a list of its subtitles.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

import java.util.ArrayList;

/**发布页面分类标题集合
 */
public class newOrderTitleBean extends ItemBaseBean {
    public static final int TYPE_UNSELECT = 88;
    public static final int TYPE_SELECTED = 89;

    public int id = -1;
    public String newOrderTitle = "";
    public int color = 0;

    public ArrayList<newOrderTypeSubTitleBean> subBeans = new ArrayList<>();

    /**
     * Stores the given list itself, so the caller and this bean share it.
     */
    public newOrderTitleBean(int id, String newOrderTitle, int color, ArrayList<newOrderTypeSubTitleBean> subBeans) {
        this.id = id;
        this.newOrderTitle = newOrderTitle;
        this.color = color;
        this.subBeans = subBeans;
    }

    /**
     * Defaults to id -1, an empty title, color 0 and a fresh empty list.
     */
    public newOrderTitleBean() {
        this(-1, "", 0, new ArrayList<newOrderTypeSubTitleBean>());
    }

    /**
     * Only the base type is set here; the field initialisers still give id -1, an empty title,
     * color 0 and an empty subBeans list.
     */
    public newOrderTitleBean(int type) {
        super(type);
    }

    /**
     * A null list counts as empty here; get and add use subBeans directly.
     */
    public int size() {
        return subBeans == null ? 0 : subBeans.size();
    }

    public newOrderTypeSubTitleBean get(int index) {
        return subBeans.get(index);
    }

    public boolean add(newOrderTypeSubTitleBean bean) {
        return subBeans.add(bean);
    }

    public void add(int index, newOrderTypeSubTitleBean bean) {
        subBeans.add(index, bean);
    }

    @Override
    public String toString() {
        return "newOrderTitleBean{" +
                "id=" + id +
                ", newOrderTitle='" + newOrderTitle + '\'' +
                ", color=" + color +
                ", subBeans=" + (subBeans) +
                '}';
    }
}
