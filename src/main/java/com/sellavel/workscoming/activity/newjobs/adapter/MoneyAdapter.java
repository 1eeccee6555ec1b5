/*
 * Shows a single-choice list of filter options from StringNameValueBean names and keeps exactly
 * one row highlighted. The selected index lives in selectItemPosition. Each bind compares its
 * position against that index to pick a selected or plain background and text colour. A row tap
 * reports to the optional listener and then updates the index. There is no way to clear the
 * selection, so one row is always highlighted.
 */
package com.sellavel.workscoming.activity.newjobs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;
import com.sellavel.workscoming.activity.newjobs.holder.MoneyListHolder;
import com.sellavel.workscoming.bean.StringNameValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件适配器
 */

public class MoneyAdapter extends RecyclerView.Adapter<MoneyListHolder> {
    private Context context;
    private final LayoutInflater mInflater;
    private BaseRvHolder.OnRvItemClickListener listener = null;
    private List<StringNameValueBean> selectBean = new ArrayList<>();
    /**
     * Starts at the int default of 0, so the first row is highlighted before any tap. It is only
     * changed by taps and is not bounds-checked against the list.
     */
    private int selectItemPosition;

    public MoneyAdapter(Context context, List<StringNameValueBean> been) {
        this.context = context;
        // The caller's list is kept as is; a null list makes getItemCount throw.
        this.selectBean = been;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnRvClickListener(BaseRvHolder.OnRvItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MoneyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_type_select_job, parent, false);
        MoneyListHolder holder = new MoneyListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MoneyListHolder holder, final int position) {

        holder.txt.setText(selectBean.get(position).getName());
        // Runs on every bind, because recycled rows may still carry the other style.
        if(position == selectItemPosition){
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_select_true));
            holder.txt.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_select_btn));
            holder.txt.setTextColor(context.getResources().getColor(R.color.black));
        }

        // A tap reports the row to the listener (the screen takes its range). Tapping the row that
        // is already selected changes nothing else; any other tap moves the selection and rebinds
        // every row, so the old highlight is cleared.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // position is the value captured when this row was last bound, which is why it
                    // is final.
                    listener.onRvItemClick(view, position);
                }
                if(selectItemPosition != position){
                    selectItemPosition = position;
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return selectBean.size();
    }
}
