package com.sellavel.workscoming.Interface;

/**
 * 类选项选择事件
 */
public interface TypeChooseItemClick {
    /**
     * Reports the picked option as its id, list position and display name together.
     */
    void clickedItem(String id, int position, String name);
}
