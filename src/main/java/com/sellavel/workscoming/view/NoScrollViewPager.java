package com.sellavel.workscoming.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that by default ignores swipes, so pages change only from code, and jumps there
 * without the slide. setNoScroll(false) gives the swipes back; setShowScroll(true) makes
 * setCurrentItem slide.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;
    private boolean showScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, showScroll);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setShowScroll(boolean showScroll) {
        this.showScroll = showScroll;
    }
}
