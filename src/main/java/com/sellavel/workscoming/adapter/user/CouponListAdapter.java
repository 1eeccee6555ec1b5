/*
 * Displays coupon beans in a RecyclerView, one row per bean from a single layout. The inflater and
 * Glide request manager come ready-made from the caller, so the caller decides which context and
 * lifecycle they belong to. The request manager is set on each holder when it is created, and the
 * bean is passed in on each bind.
 */
package com.sellavel.workscoming.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.holder.wallet.CouponsHolder;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponsHolder> {
    private List<CouponsBean> beanList;
    private LayoutInflater inflater;
    private RequestManager requestManager;

    public CouponListAdapter(List<CouponsBean> beanList, LayoutInflater inflater, RequestManager requestManager) {
        this.beanList = beanList;
        this.inflater = inflater;
        this.requestManager = requestManager;
    }

    @Override
    public CouponsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponsHolder holder = new CouponsHolder(
                inflater.inflate(R.layout.item_coupons, parent, false));
        holder.setRequestManager(requestManager);
        return holder;
    }

    @Override
    public void onBindViewHolder(CouponsHolder holder, int position) {
        if (holder != null) {
            holder.onBind(beanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return beanList != null ? beanList.size() : 0;
    }
}
