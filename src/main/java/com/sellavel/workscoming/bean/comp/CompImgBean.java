/*
 * Holds one entry of an image grid, which is either an add-image slot or a picked image, and
 * chooses the address to load for it.
 */
package com.sellavel.workscoming.bean.comp;

import android.text.TextUtils;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class CompImgBean extends ItemBaseBean {
    public static final int TYPE_ADD = 1;//此种类型为添加图片
    public static final int TYPE_IMG = 2;//此种类型为添加的图片
    public String smallPath;//小图片地址
    public String originallyPath;//原图地址
    public String imgId;

    public CompImgBean() {
    }

    public CompImgBean(String imgId) {
        this.type = TYPE_IMG;
        this.imgId = imgId;
    }

    public CompImgBean(int type) {
        this.type = type;
    }

    /**
     * Falls back to imgId when smallPath is null or empty, so a bean built only from an id still
     * yields a value to load.
     */
    public String getUrl() {
        return TextUtils.isEmpty(smallPath) ? imgId : smallPath;
    }
}
