/*
 * Callback that hands a chosen time, as a string, back to its caller.
 */
package com.sellavel.workscoming.Interface;

/**
 *         自定义选择时间接口
 */
public interface DataTimeChoose {
    void chooseTime(String time);
}
