/*
 * Mutable, Serializable tag with a numeric id, a text tagId, a title and a selected flag that
 * starts false and changes only through its setter.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 标签：id 与标题，tagId 为服务端的标签编号；selected 标记是否选中
 */
public class Tag implements Serializable {
    /**
     * id is an int that defaults to 0 when unset, so 0 cannot be told apart from a missing id;
     * tagId is a separate text key.
     */
    private int id;
    private String title;
    private String tagId;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
