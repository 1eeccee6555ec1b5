/*
 * Fills one empty menu for each new row view the list builds.
 */
package com.sellavel.workscoming.swipelistview;

/**
 * 为列表的每一行建出侧滑菜单的各项
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
