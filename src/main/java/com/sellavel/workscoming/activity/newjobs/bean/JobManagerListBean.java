/*
 * Holds one job order as public fields, filled directly by callers. For the label and image arrays
 * it adds size and index accessors that never throw on a null array or a bad index.
 */
package com.sellavel.workscoming.activity.newjobs.bean;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 工单Bean
 */

public class JobManagerListBean extends ItemBaseBean {
    public String money;
    public String address;
    public String time;
    public String icon;
    public String title;
    public String wage;
    public String districtName;
    public String cictyName;
    public String name;
    public String[] labels;
    public String msg;
    public String[] imgs;
    public String typeId;
    public String id;
    public String titleName;
    public String titleType;
    public String price;
    public String titleImage;

    /**
     * Counts a null array as empty.
     */
    public int labelSize() {
        return labels != null ? labels.length : 0;
    }
    public String getLabel(int position) {
        // Returns an empty string for a null array or an out-of-range index; with labels
        // {"a","b"}, getLabel(1) gives "b" and getLabel(2) gives "".
        return labels != null && position >= 0 && position < labels.length ? labels[position] : "";
    }

    public int imgSize() {
        return imgs != null ? imgs.length : 0;
    }
    public String getImg(int position) {
        // Same guard as getLabel, applied to imgs.
        return imgs != null && position >= 0 && position < imgs.length ? imgs[position] : "";
    }
}
