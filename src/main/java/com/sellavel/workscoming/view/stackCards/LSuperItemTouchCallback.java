/*
 * Adapts ItemTouchHelper.Callback to a listener and optional per-item rules. Drag and swipe
 * directions come from the fixed flags given to the constructor, or from the OnTouchManager's
 * answers for each ViewHolder when one is set. Move, swipe and click events are forwarded to
 * OnItemTouchCallbackListener. setCanDrag and setCanSwipe turn long-press drag and swiping on or
 * off for the whole list, on top of these flags.
 */
package com.sellavel.workscoming.view.stackCards;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * 简化的通用ItemTouchHelpercallback处理类
 *
 *
 *   该类的用法:
 *       Java 代码
 *       new ItemTouchHelper(new LSuperItemTouchCallback(this,LSuperItemTouchCallback.UP|LSuperItemTouchCallback.DOWN,LSuperItemTouchCallback.RIGHT)).attachToRecyclerView(recyclerView);
 */

public class LSuperItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * 向上拖拽值
     **/
    public static final int UP = 0b1;
    /**
     * 向下拖拽值
     **/
    public static final int DOWN = 0b1 << 1;
    /**
     * 向左拖拽值
     **/
    public static final int LEFT = 0b1 << 2;
    /**
     * 向右拖拽值
     **/
    public static final int RIGHT = 0b1 << 3;


    /**
     * May be null; each forwarding method checks it first.
     */
    private OnItemTouchCallbackListener listener;
    /**
     * Null for the flag-based constructor; when set, it decides the flags for each item.
     */
    private OnTouchManager onTouchManager;

    private boolean isCanDrag = true;
    private boolean isCanSwipe = true;
    private int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    private int swipeFlag = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;

    /**
     * 构造函数
     *
     * @param listener  处理Item关键方法的监听器
     * @param dragFlag  正确设置拖拽,侧滑方向 供 {@link #onSwiped(RecyclerView.ViewHolder, int)}对应
     * @param swipeFlag By {@link #UP} {@link #DOWN} {@link #RIGHT} {@link #LEFT}
     *                  四个值为 上下左右或这些值的"|";当所有
     *                  值均为0时,侧滑与拖拽功能将禁止使用
     */
    public LSuperItemTouchCallback(OnItemTouchCallbackListener listener, int dragFlag, int swipeFlag) {
        this.listener = listener;
        this.onTouchManager = null;
        // Bit sets of UP, DOWN, LEFT and RIGHT joined with |. These share ItemTouchHelper's bit
        // values, so either set of constants can be passed; 0 disables that gesture.
        this.dragFlag = dragFlag;
        this.swipeFlag = swipeFlag;
    }

    /**
     * 构造函数
     *
     * @param listener  处理Item关键方法的监听器
     * @param onTouchManager 该接口可以自定义每个Item的拖拽侧滑效果
     */

    public LSuperItemTouchCallback(OnItemTouchCallbackListener listener, OnTouchManager onTouchManager) {
        this.listener = listener;
        this.onTouchManager = onTouchManager;
        // Zero because getMovementFlags replaces both with the manager's answers whenever a
        // manager is set.
        this.dragFlag = 0;
        this.swipeFlag = 0;
    }

    /**
     * 设置是否可以拖拽
     */

    public void setCanDrag(boolean canDrag) {
        this.isCanDrag = canDrag;
    }

    /**
     * 设置是否可以侧滑
     */

    public void setCanSwipe(boolean canSwipe) {
        this.isCanSwipe = canSwipe;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Only decides whether a long press starts a drag; the allowed directions still come from
        // getMovementFlags.
        return isCanDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isCanSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Local copies, so the per-item answers never overwrite the stored flags. For example,
        // canSwiped false and canMove true with moveType UP | DOWN give drag 3 and swipe 0.
        int tempDragFlag = dragFlag;
        int tempSwipeFlag = swipeFlag;
        if (onTouchManager != null) {
            if (!onTouchManager.canSwiped(recyclerView, viewHolder)) {
                tempSwipeFlag = 0;
            } else {
                tempSwipeFlag = onTouchManager.swipedType(recyclerView, viewHolder);
            }
            if (!onTouchManager.canMove(recyclerView, viewHolder)) {
                tempDragFlag = 0;
            } else {
                tempDragFlag = onTouchManager.moveType(recyclerView, viewHolder);
            }
        }
        // makeMovementFlags packs the drag and swipe bits into the single int ItemTouchHelper
        // expects.
        return makeMovementFlags(tempDragFlag, tempSwipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener the move is reported as not done, so ItemTouchHelper does not treat
        // the item as moved.
        if (listener != null) {
            return listener.onMove(recyclerView, viewHolder, target);
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // direction is the direction in which ItemTouchHelper saw the item swiped; without a
        // listener nothing happens here.
        if (listener != null) {
            listener.onSwiped(viewHolder, direction);
        }
    }

    /**
     * ItemView被点击时的回调方法
     */
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
        // ItemTouchHelper never calls this; code holding the callback calls it to forward clicks
        // to the same listener.
        if (listener != null) {
            listener.onItemViewClick(viewHolder, v);
        }
    }

    /**
     * 该接口便于用户自定义接管对每个Item的拖拽侧滑效果
     */

    public interface OnTouchManager{
        /**
         * 与 {@link #dragFlag} 用法相同
         */
        int moveType(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 与 {@link #swipeFlag} 用法相同
         */
        int swipedType(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 是否可以拖动,可以拖动返回true,反之返回false
         */
        boolean canMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 是否可以侧滑,可以侧滑返回true,反之返回false
         */
        boolean canSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }
    /**
     * 处理Item关键方法的监听器
     */

    public interface OnItemTouchCallbackListener {

        /**
         * Item被拖动时的回调
         */
        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                       RecyclerView.ViewHolder target);

        /**
         * Item被侧拉删除时，实现数据的实际移除
         *
         * @param viewHolder
         * @param direction  方向
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * ItemView被点击时的回调方法
         */
        void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v);
    }
}
