/*
 * Describes one job listing with description images and type labels, and reads both arrays by
 * position without ever throwing.
 */
package com.sellavel.workscoming.bean.jobs;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class JobBean extends ItemBaseBean {
    public String id;//id
    public String typeId;//类别id
    public String icon;//图标
    public String time;//时间
    public String title;//任务标题，期望
    public String msg;//描述
    public String name;//用户名字
    public String[] imgs;//描述图片
    public String[] labels;//职位类型标签
    public String price;//价格
    public String wage;//（包/月）

    /**
     * A null array counts as empty.
     */
    public int labelSize(){
        return labels != null ? labels.length:0;
    }

    /**
     * Returns an empty string for a null array or a position outside 0 to length-1, for example
     * getLabel(3) on a three-label array.
     */
    public String getLabel(int position){
        return labels != null && position>=0 && position < labels.length?labels[position]:"";
    }

    public int imgSize(){
        return imgs != null?imgs.length:0;
    }

    public String getImg(int position){
        return imgs != null && position>=0 && position < imgs.length?imgs[position]:"";
    }
}
