package com.sellavel.workscoming.bean.session;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 聊天中可选择发送的一张本地图片。indexNum 为选中顺序(从1开始)，0 表示未选中。
 * Two beans are equal when they name the same file, so list lookups find the picked image rather
 * than any bean of the same item type.
 */
public class ImageSelectBean extends ItemBaseBean {
    public String path;
    public String name;
    public long time;
    public int indexNum = 0;

    public ImageSelectBean(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        ImageSelectBean that = (ImageSelectBean) o;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (path != null ? path.hashCode() : 0);
    }
}
