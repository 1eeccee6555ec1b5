/*
 * Supplies one row per OrderTypeSubtitleBean. Each row is inflated from item_type_select_job and
 * wrapped in a TypeJobSubHolder that receives the adapter's click listener when it is created.
 */
package com.sellavel.workscoming.activity.newjobs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;
import com.sellavel.workscoming.activity.newjobs.holder.TypeJobSubHolder;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工作 二级子标题适配器
 */

public class TypeJobSubAdapter extends RecyclerView.Adapter<TypeJobSubHolder> {
    private final LayoutInflater mInflater;
    /**
     * Read only in onCreateViewHolder, so setOnRvClickListener has to be called before rows are
     * created for taps to reach it.
     */
    private BaseRvHolder.OnRvItemClickListener listener = null;
    /**
     * Replaced by the constructor argument; a null argument makes getItemCount throw.
     */
    private List<OrderTypeSubtitleBean> been = new ArrayList<>();

    public TypeJobSubAdapter(Context context,List<OrderTypeSubtitleBean> been) {
        this.been = been;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnRvClickListener(BaseRvHolder.OnRvItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TypeJobSubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_type_select_job, parent, false);
        TypeJobSubHolder holder = new TypeJobSubHolder(view,listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeJobSubHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so the adapter must be notified after the
        // list changes.
        return been.size();
    }
}
