package com.sellavel.workscoming.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * Base RecyclerView holder. The adapter hands it the Glide RequestManager and the
 * {@link LItemTouchHelper} that its clicks go to; subclasses bind a bean in onBind.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    protected LItemTouchHelper helper;
    protected RequestManager requestManager;
    protected Context context;
    /**
     * Whether this row may be swiped away, when its list's helper allows swiping at all.
     */
    protected boolean canSwipe = false;

    public BaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    /**
     * Binds a bean; this base holder shows nothing of its own.
     */
    public void onBind(ItemBaseBean bean) {
    }

    /**
     * Binds a bean and keeps the helper that later clicks are reported to.
     */
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        this.helper = helper;
    }

    public void setHelper(LItemTouchHelper helper) {
        this.helper = helper;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
