package com.sellavel.workscoming.Interface;

/**
 * Lets a view report, for each direction, whether a pull gesture may start from its current state.
 */
public interface Pullable {
    /**
     * 判断是否可以pull down
     *
     * @return true or false
     */
    boolean canPullDown();

    /**
     * 判断是否可以pull up
     *
     * @return true or false
     */
    boolean canPullUp();
}
