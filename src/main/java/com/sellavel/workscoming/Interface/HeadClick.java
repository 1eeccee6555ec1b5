/*
 * Callback reporting a click, with a boolean flag passed to the listener.
 */
package com.sellavel.workscoming.Interface;

public interface HeadClick {
    void clickHead(boolean isHead);
}
