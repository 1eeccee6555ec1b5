/*
 * Holds the look of one menu button. Setters are public for the caller's creator, and getters are
 * package-private for the list that draws the buttons.
 */
package com.sellavel.workscoming.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）、文字及其大小（sp）与颜色
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * A width of 0 or less makes the button wrap its title instead of taking a fixed width.
     */
    private int width;
    private String title;
    /**
     * A size of 0 or less keeps the text view's default text size.
     */
    private int titleSize;
    private int titleColor;

    /**
     * @param context 显示菜单的界面；菜单项的视图由列表在显示时建出
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
