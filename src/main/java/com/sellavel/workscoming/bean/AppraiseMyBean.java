/*
 * Holds one reviewer's nickname and avatar as plain Strings; img stays text, and no conversion to
 * an image happens here.
 */
package com.sellavel.workscoming.bean;

/**
 * 一条评价：评价人的昵称与头像（头像为图片资源 id 的文字）
 */
public class AppraiseMyBean {
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
