package com.sellavel.workscoming.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * ItemTouchHelper callback that reports drags, swipes and clicks by adapter position to an
 * {@link OnItemTouchCallbackListener}. Dragging and swiping are off until switched on through
 * {@link LItemTouchHelper#setCanDrag(boolean)} and {@link LItemTouchHelper#setCanSwipe(boolean)};
 * even then a {@link BaseHolder} row swipes only when it sets its canSwipe.
 */
public class LItemTouchCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;

    private boolean isCanDrag = false;
    private boolean isCanSwipe = false;

    /**
     * Rows are dragged up and down and swiped out to either side.
     */
    private int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    private int swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    public LItemTouchCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setCanDrag(boolean canDrag) {
        this.isCanDrag = canDrag;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.isCanSwipe = canSwipe;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isCanDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isCanSwipe;
    }

    /**
     * A {@link BaseHolder} row can be swiped only when it marks itself with canSwipe.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean rowCanSwipe = !(viewHolder instanceof BaseHolder) || ((BaseHolder) viewHolder).canSwipe;
        return makeMovementFlags(dragFlag, rowCanSwipe ? swipeFlag : 0);
    }

    /**
     * The listener decides whether the move is taken; it moves its own data when it is.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return listener != null && listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * The listener removes the row at the reported position from its data.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * ItemView被点击时的回调方法
     */
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
        if (listener != null) {
            listener.onItemViewClick(viewHolder, v);
        }
    }

    /**
     * 处理Item关键方法的监听器
     */
    public interface OnItemTouchCallbackListener {

        /**
         * Item被侧拉删除时，实现数据的实际移除
         *
         * @param adapterPosition 被删除的Item的位置
         */
        void onSwiped(int adapterPosition);

        /**
         * Item被拖动时的回调
         *
         * @return true when the item was moved from srcPosition to targetPosition
         */
        boolean onMove(int srcPosition, int targetPosition);

        /**
         * ItemView被点击时的回调方法
         */
        void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v);
    }
}
