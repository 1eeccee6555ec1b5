package com.sellavel.workscoming.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists: it reports every scroll state change with the direction of the
 * last scroll, and asks for more when the list comes to rest with its last row shown after
 * scrolling down.
 */
public abstract class OnScrollDownListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    /**
     * True when the last scroll moved the content toward its end (dy above 0).
     */
    private boolean isScrollDown = false;

    public OnScrollDownListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        isScrollDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        onScroll(isScrollDown, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollDown
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onMore();
        }
    }

    /**
     * @param isScrollDown whether the last scroll moved toward the end of the list
     * @param newState     the new RecyclerView scroll state
     */
    public abstract void onScroll(boolean isScrollDown, int newState);

    /**
     * 滚动到底部时加载更多
     */
    public abstract void onMore();
}
