/*
 * Holds two public int settings that are zero until assigned and can be read through the getters
 * or directly as fields.
 */
package com.sellavel.workscoming.bean;

import java.io.Serializable;

/**
 * 弹幕设置：最小字号(dp)与字号浮动范围，DanMuHelper 以 minTextSize * (range + 1) 作为一行的高度
 */
public class DanMuBean implements Serializable {
    public int minTextSize;
    public int range;

    public int getMinTextSize() {
        return minTextSize;
    }

    public int getRange() {
        return range;
    }
}
