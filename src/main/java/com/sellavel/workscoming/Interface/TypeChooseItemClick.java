package com.sellavel.workscoming.Interface;

/**
 * 类选项选择事件
 */
public interface TypeChooseItemClick {
    /**
     * Reports the picked option as its display name, numeric type and tag together.
     */
    void clickedItem(String typeName, int type, String tag);
}
