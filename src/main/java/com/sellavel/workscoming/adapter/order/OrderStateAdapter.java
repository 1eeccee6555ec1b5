/*
 * Turns a list of order-state beans into a mixed RecyclerView whose row layout and holder class
 * are chosen by each bean's type value. The view type for a position is the bean's own type, so
 * onCreateViewHolder receives that value and picks a holder, and onBindViewHolder then hands the
 * bean to it. Each new holder gets the shared context, touch helper and Glide request manager
 * before it is returned, so it can load images and report touches. The list is stored without
 * copying, so the caller's changes show once the adapter is notified.
 */
package com.sellavel.workscoming.adapter.order;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.holder.order.OrderStateGoingBottomHolder;
import com.sellavel.workscoming.holder.order.OrderStateGoingMiddleHolder;
import com.sellavel.workscoming.holder.order.OrderStateGoingTopHolder;
import com.sellavel.workscoming.holder.order.OrderStateWaitBlankHolder;
import com.sellavel.workscoming.holder.order.OrderStateWaitRequestHolder;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.ArrayList;

public class OrderStateAdapter extends RecyclerView.Adapter<BaseHolder> {
    private Context context;
    private ArrayList<OrderStateBean> beanArrayList;
    private LItemTouchHelper helper;
    private LayoutInflater inflater;
    private RequestManager requestManager;

    /**
     * Glide is bound to the fragment, so image requests from the holders follow the fragment's
     * lifecycle; getContext returns null if the fragment is not yet attached, and inflation needs
     * that context.
     */
    public OrderStateAdapter(Fragment fragment, ArrayList<OrderStateBean> beanArrayList, LItemTouchHelper helper) {
        context = fragment.getContext();
        this.beanArrayList = beanArrayList;
        this.helper = helper;
        inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(fragment);
    }

    /**
     * Glide is bound to the given context instead of a fragment.
     */
    public OrderStateAdapter(Context context, ArrayList<OrderStateBean> beanArrayList, LItemTouchHelper helper) {
        this.context = context;
        this.beanArrayList = beanArrayList;
        this.helper = helper;
        inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // The view types are the type values the beans carry. Wait top and bottom share the blank
        // layout. Doing opposite and mine share a holder class but use left and right layouts.
        switch (viewType) {
            case OrderStateBean.TYPE_WAIT_REQUEST:
                holder = new OrderStateWaitRequestHolder(inflater.inflate(R.layout.item_order_state_wait_request, parent, false));
                break;
            case OrderStateBean.TYPE_WAIT_TOP:
            case OrderStateBean.TYPE_WAIT_BOTTOM:
                holder = new OrderStateWaitBlankHolder(inflater.inflate(R.layout.item_order_state_wait_blank, parent, false));
                break;
            case OrderStateBean.TYPE_DOING_TOP:
                holder = new OrderStateGoingTopHolder(inflater.inflate(R.layout.item_order_state_doing_top, parent, false));
                break;
            case OrderStateBean.TYPE_DOING_OPPOSITE:
                holder = new OrderStateGoingMiddleHolder(inflater.inflate(R.layout.item_order_state_doing_middle_left, parent, false));
                break;
            case OrderStateBean.TYPE_DOING_MINE:
                holder = new OrderStateGoingMiddleHolder(inflater.inflate(R.layout.item_order_state_doing_middle_right, parent, false));
                break;
            case OrderStateBean.TYPE_DOING_BOTTOM:
                holder = new OrderStateGoingBottomHolder(inflater.inflate(R.layout.item_order_state_doing_bottom, parent, false));
                break;
            // An unknown type creates no holder and skips the wiring below, so each bean type in
            // the list must match one of the cases above for its row to be built.
            default:
                return null;
        }
        // This wiring runs once per created holder, not on each bind, so a recycled holder keeps
        // the same context, helper and request manager.
        holder.setContext(context);
        holder.setHelper(helper);
        holder.setRequestManager(requestManager);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Because this returns the bean's type, the switch above sees the same value. For example,
        // a bean of type TYPE_DOING_MINE comes back here and is built with the right-hand middle
        // layout.
        return beanArrayList.get(position).type;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.onBind(beanArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return beanArrayList == null ? 0 : beanArrayList.size();
    }
}
