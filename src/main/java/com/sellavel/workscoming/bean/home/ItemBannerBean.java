/*
 * Keeps a list of banner entries, each pairing a link (name) with an image (value), and reads them
 * back by position.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.StringNameValueBean;

import java.util.ArrayList;

public class ItemBannerBean extends ItemBaseBean {

    public ArrayList<StringNameValueBean> imgs;//Name= Url值，Value= 图片

    /**
     * Throws if imgs is null, which only happens when the list constructor was given null.
     */
    public void add(String url, String img) {
        imgs.add(new StringNameValueBean(url, img));
    }

    public ItemBannerBean() {
        this.imgs = new ArrayList<>();
    }

    public ItemBannerBean(int type) {
        this();
        this.type = type;
    }

    /**
     * Stores the given list reference as is, so later add calls go into the caller's list.
     */
    public ItemBannerBean(ArrayList<StringNameValueBean> imgs) {
        this.imgs = imgs;
    }

    /**
     * Null-safe, unlike url and img, which throw on a null list or a position outside 0 to
     * size()-1.
     */
    public int size() {
        return imgs == null ? 0 : imgs.size();
    }

    public String url(int position) {
        return imgs.get(position).getName();
    }

    public String img(int position) {
        return imgs.get(position).getValue();
    }

}
