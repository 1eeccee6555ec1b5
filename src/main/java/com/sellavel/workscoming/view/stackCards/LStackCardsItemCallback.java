package com.sellavel.workscoming.view.stackCards;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 该类需要配合自定义的{@link LStackCardsLayoutManager}使用
 */

public class LStackCardsItemCallback extends LSuperItemTouchCallback {
    public LStackCardsItemCallback(OnItemTouchCallbackListener listener, int dragFlag, int swipeFlag) {
        super(listener, dragFlag, swipeFlag);
    }

    public LStackCardsItemCallback(OnItemTouchCallbackListener listener, OnTouchManager onTouchManager) {
        super(listener, onTouchManager);
    }


    /**
     * While the top card is dragged, each card below moves toward its next-higher level in
     * proportion to the drag. This only works when the stack layout manager is in use.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (!(recyclerView.getLayoutManager() instanceof LStackCardsLayoutManager)) return;

        // Progress is straight-line distance over the threshold. With width 1000 and a swipe
        // threshold of 0.5, dragging 250 px gives 0.5. It is capped at 1 once the threshold is
        // passed.
        double swipValue = Math.sqrt(dX * dX + dY * dY);// 移动的距离
        float fraction = (float) (swipValue / getThreshold(recyclerView, viewHolder));


        // 边界修正
        // 最大为1
        if (fraction > 1) {
            fraction = 1;
        }


        LStackCardsLayoutManager lStackCardsLayoutManager = (LStackCardsLayoutManager) recyclerView.getLayoutManager();
        int childCount = recyclerView.getChildCount();
        float scaleGap = lStackCardsLayoutManager.getScaleGap();
        float transGapXdx = lStackCardsLayoutManager.getTransGapXdx();
        float transGapYdx = lStackCardsLayoutManager.getTransGapYdx();

        // level 是一个层级的关系
        for (int level = 1; level < childCount; level++) {
            // Level 0 is the last child, the top card, because the layout manager adds the deepest
            // card first. It follows the finger, so the loop starts below it.
            View itemView = recyclerView.getChildAt(childCount - level - 1);

            // Scale is 1 - (level - fraction) x gap. At fraction 0 it equals the resting scale,
            // and at 1 it equals the scale one level up.
            itemView.setScaleX(1 - level * scaleGap + fraction * scaleGap);
            itemView.setScaleY(1 - level * scaleGap + fraction * scaleGap);

            itemView.setTranslationY(level * transGapYdx - fraction * transGapYdx);
            itemView.setTranslationX(level * transGapXdx - fraction * transGapXdx);

            itemView.setScaleX(1 - level * scaleGap + fraction * scaleGap);
            itemView.setScaleY(1 - level * scaleGap + fraction * scaleGap);

            // This replaces the Y translation set above with the layout manager's formula: the
            // level shift plus (level - fraction) x gap x height shrink compensation, pulled forward by
            // fraction x transGapYdx.
            if (transGapYdx != 0) {
                // 上缩放后下缩放的距离
                int transGapY = (int) (level * transGapYdx);
                int scaleGapY = (int) ((level - fraction) * scaleGap * itemView.getHeight() - fraction * transGapYdx);

                //根据偏移方向决定Y轴移动方向
                transGapY = transGapY < 0 ? transGapY - scaleGapY : transGapY + scaleGapY;
                itemView.setTranslationY(transGapY);
            }

            if (transGapXdx != 0) {
                int transGapX = (int) (level * transGapXdx);
                int scaleGapX = (int) ((level - fraction) * scaleGap * itemView.getWidth() - fraction * transGapXdx);

                transGapX = transGapX < 0 ? transGapX - scaleGapX : transGapX + scaleGapX;

                itemView.setTranslationX(transGapX);
            }
        }
    }

    /**
     * 当item水平移动时，需要计算移动比例时会返回此距离
     *
     * @param recyclerView    Current {@link RecyclerView}
     * @param viewHolder      Current selected {@link RecyclerView.ViewHolder}
     * @return 阈值距离
     */
    public float getThreshold(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The threshold in pixels is the RecyclerView width times the holder's swipe threshold
        // fraction.
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }
}
