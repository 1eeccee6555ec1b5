/*
 * Shows task beans as selectable order rows, all inflated from one layout. Each holder gets the
 * shared Glide request manager when it is created, while the touch helper is passed in with the
 * bean on every bind. The two constructors differ only in what Glide is bound to: a plain context,
 * or a fragment whose lifecycle then governs image requests.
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
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.holder.order.OrderSelectHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.util.List;

public class SelectOrderAdapter extends RecyclerView.Adapter<OrderSelectHolder> {

    private List<ItemTaskBean> datas;
    private LItemTouchHelper helper;
    private LayoutInflater inflater;
    private RequestManager requestManager;

    public SelectOrderAdapter(Context context, List<ItemTaskBean> datas, LItemTouchHelper helper) {
        this.datas = datas;
        this.helper = helper;
        inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
    }

    public SelectOrderAdapter(Fragment context, List<ItemTaskBean> datas, LItemTouchHelper helper) {
        this.datas = datas;
        this.helper = helper;
        inflater = LayoutInflater.from(context.getContext());
        this.requestManager = Glide.with(context);
    }

    @Override
    public OrderSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so getItemViewType is not overridden and every row uses the
        // same layout.
        OrderSelectHolder holder = new OrderSelectHolder(
                inflater.inflate(R.layout.item_select_order, parent, false));
        holder.setRequestManager(requestManager);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderSelectHolder holder, int position) {
        holder.onBind(datas.get(position), helper);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }
}
