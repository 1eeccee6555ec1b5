/*
 * Shows work type entries in two row kinds chosen per item. An entry of `been` that is an
 * OrderTypeTitleLableBean gets a TypeJobHolder. Any other entry gets a TypeJobSubHolder. Both
 * kinds inflate the same item layout and receive the listener current at creation. The row count
 * comes only from `been`. Label rows take their text from `lableBean` at the same position, so
 * `lableBean` must have an entry at every index where `been` holds a label item. For example, a
 * label at been[3] reads lableBean.get(3).name.
 */
package com.sellavel.workscoming.activity.newjobs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;
import com.sellavel.workscoming.activity.newjobs.holder.TypeJobHolder;
import com.sellavel.workscoming.activity.newjobs.holder.TypeJobSubHolder;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleLableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工作 二级子标题适配器
 */

public class TypeJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are returned by getItemViewType and switched on in both create and bind, so the
     * three methods must agree.
     */
    private static final int TYPE_LABLE = 1;
    private static final int TYPE_TITLE = 0;
    private final LayoutInflater mInflater;
    private BaseRvHolder.OnRvItemClickListener listener = null;
    private List<OrderTypeTitleLableBean> lableBean = new ArrayList<>();
    private List<OrderTypeTitleBean> been = new ArrayList<>();

    public TypeJobAdapter(Context context,List<OrderTypeTitleBean> been,List<OrderTypeTitleLableBean> lableBean) {
        this.been = been;
        this.lableBean = lableBean;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnRvClickListener(BaseRvHolder.OnRvItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return (been.get(position) instanceof OrderTypeTitleLableBean) ? TYPE_LABLE : TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the two handled types, so holder is never returned null.
        RecyclerView.ViewHolder holder = null;
        View view ;
        switch (viewType) {
            case TYPE_TITLE:
                view = mInflater.inflate(R.layout.item_type_select_job, parent, false);
                holder = new TypeJobSubHolder(view,listener);
                break;
            case TYPE_LABLE:
                view = mInflater.inflate(R.layout.item_type_select_job, parent, false);
                holder = new TypeJobHolder(view,listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data instead of read from the holder; it matches the
        // holder created for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_TITLE:
                TypeJobSubHolder typeSubHolder = (TypeJobSubHolder) holder;
                typeSubHolder.txt.setText(been.get(position).name);
                break;
            case TYPE_LABLE:
                TypeJobHolder typeHolder = (TypeJobHolder) holder;
                // The text comes from the second list, not from been.
                typeHolder.txt.setText(lableBean.get(position).name);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // lableBean's size does not affect the row count.
        return been.size();
    }
}
