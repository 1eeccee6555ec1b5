/*
 * Runs a TextView marquee without real focus: it sets a single line, marquee ellipsizing and
 * endless repeats (-1), and isFocused always reports true so scrolling starts.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行文字超出宽度时一直滚动显示，不需要获得焦点
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
