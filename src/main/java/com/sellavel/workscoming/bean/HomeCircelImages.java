/*
 * Stores one image address; there is a setter but no getter.
 */
package com.sellavel.workscoming.bean;

/**
 * 首页轮播图中的一张图片
 */
public class HomeCircelImages {
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
