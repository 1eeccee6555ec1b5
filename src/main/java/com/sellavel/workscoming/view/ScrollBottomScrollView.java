package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells an {@link OnScrollBottomListener} each time it is scrolled to the bottom of
 * its content, so a page can load more.
 */
public class ScrollBottomScrollView extends ScrollView {

    private OnScrollBottomListener onScrollBottomListener;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        onScrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollBottomListener == null || t <= oldt || getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // 滑到底部：内容底边与可见区域底边重合
        if (content.getBottom() <= t + getHeight() - getPaddingBottom()) {
            onScrollBottomListener.srollToBottom();
        }
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
