/*
 * Wraps an LSuperItemTouchCallback in an ItemTouchHelper and attaches it to a RecyclerView in one
 * call. Every newInstance overload funnels into the one taking a ready callback, which hands the
 * same object to the superclass and to the local field, applies the drag and swipe switches, then
 * attaches. The overloads without boolean flags enable both drag and swipe. Once built, callers
 * can push a swipe or a child-view click into the callback through this helper.
 */
package com.sellavel.workscoming.view.stackCards;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class LSuperItemTouchHelper extends ItemTouchHelper {

    /**
     * The same object given to super; kept here so the callback's own methods can be reached. It
     * stays null until setCallback runs.
     */
    private LSuperItemTouchCallback callback;

    /**
     * Does not fill the field, so setCanDrag and setCanSwipe do nothing until setCallback is
     * called; newInstance does both.
     */
    public LSuperItemTouchHelper(Callback callback) {
        super(callback);
    }

    /**
     * 创建实例
     *
     * @param onTouchCallbackListener 触摸回调接口
     * @param dragDirs                拖拽方向
     * @param swipeDirs               滑动方向
     */
    public static LSuperItemTouchHelper newInstance(RecyclerView recyclerView, LSuperItemTouchCallback.OnItemTouchCallbackListener onTouchCallbackListener, int dragDirs, int swipeDirs) {
        // Drag and swipe both start enabled; the given directions go into the callback.
        return newInstance(recyclerView, true, true, onTouchCallbackListener, dragDirs, swipeDirs);
    }

    /**
     * 创建实例
     *
     * @param onTouchCallbackListener 触摸回调接口
     * @param onTouchManager          状态和左右滑动监听接口
     */
    public static LSuperItemTouchHelper newInstance(RecyclerView recyclerView, LSuperItemTouchCallback.OnItemTouchCallbackListener onTouchCallbackListener, LSuperItemTouchCallback.OnTouchManager onTouchManager) {
        // This callback is built from the manager, with no explicit drag or swipe directions.
        return newInstance(recyclerView, true, true, new LSuperItemTouchCallback(onTouchCallbackListener, onTouchManager));
    }

    /**
     * 创建实例
     *
     * @param canDrag                 是否有拖拽功能
     * @param canSwipe                是否有滑动删除的功能
     * @param onTouchCallbackListener 触摸回调接口
     * @param dragDirs                拖拽方向
     * @param swipeDirs               滑动方向
     */
    public static LSuperItemTouchHelper newInstance(RecyclerView recyclerView, boolean canDrag, boolean canSwipe, LSuperItemTouchCallback.OnItemTouchCallbackListener onTouchCallbackListener, int dragDirs, int swipeDirs) {
        return newInstance(recyclerView, canDrag, canSwipe, new LSuperItemTouchCallback(onTouchCallbackListener, dragDirs, swipeDirs));
    }

    /**
     * 创建实例
     *
     * @param canDrag  是否有拖拽功能
     * @param canSwipe 是否有滑动删除的功能
     */
    public static LSuperItemTouchHelper newInstance(RecyclerView recyclerView, boolean canDrag, boolean canSwipe, LSuperItemTouchCallback callback) {
        LSuperItemTouchHelper helper = new LSuperItemTouchHelper(callback);
        // the callback must be set first, otherwise the flags below are ignored
        helper.setCallback(callback);
        helper.setCanDrag(canDrag);
        helper.setCanSwipe(canSwipe);
        // Attached only after the flags are applied, so the first touch already sees them.
        helper.attachToRecyclerView(recyclerView);
        return helper;
    }


    public void setCanDrag(boolean canDrag) {
        if (callback != null) {
            callback.setCanDrag(canDrag);
        }
    }

    public void setCanSwipe(boolean canSwipe) {
        if (callback != null) {
            callback.setCanSwipe(canSwipe);
        }
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder) {
        // Needs setCallback to have run first. Direction 0 matches none of ItemTouchHelper's
        // direction flags, so the callback gets a swipe with no direction.
        callback.onSwiped(viewHolder, 0);
    }

    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        callback.onItemViewClick(viewHolder, view);
    }

    public void setCallback(LSuperItemTouchCallback callback) {
        this.callback = callback;
    }
}
