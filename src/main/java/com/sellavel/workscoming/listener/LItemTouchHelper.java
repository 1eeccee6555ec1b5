package com.sellavel.workscoming.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * ItemTouchHelper attached to one RecyclerView. Holders get it in onBind and pass their clicks
 * and delete buttons through it, so a screen handles all row events in its
 * {@link LItemTouchCallback.OnItemTouchCallbackListener}.
 */
public class LItemTouchHelper extends ItemTouchHelper {

    private LItemTouchCallback callback;

    public LItemTouchHelper(LItemTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * 创建实例并绑定到recyclerView; 拖拽与侧滑默认关闭
     *
     * @param listener 触摸回调接口
     */
    public static LItemTouchHelper newInstance(RecyclerView recyclerView, LItemTouchCallback.OnItemTouchCallbackListener listener) {
        LItemTouchHelper helper = new LItemTouchHelper(new LItemTouchCallback(listener));
        helper.attachToRecyclerView(recyclerView);
        return helper;
    }

    public void setCanDrag(boolean canDrag) {
        callback.setCanDrag(canDrag);
    }

    public void setCanSwipe(boolean canSwipe) {
        callback.setCanSwipe(canSwipe);
    }

    /**
     * Reports the holder's row as swiped away, as a delete button does.
     */
    public void onSwiped(RecyclerView.ViewHolder viewHolder) {
        callback.onSwiped(viewHolder, 0);
    }

    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        callback.onItemViewClick(viewHolder, view);
    }
}
