package com.sellavel.workscoming.activity.newjobs.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose whole row is one click target; a click is reported with the row's current
 * adapter position.
 */
public class BaseRvHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnRvItemClickListener callBack;

    public BaseRvHolder(View itemView, OnRvItemClickListener callBack) {
        super(itemView);
        this.callBack = callBack;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes clicks do nothing.
        if (callBack != null) {
            callBack.onRvItemClick(v, getAdapterPosition());
        }
    }

    public interface OnRvItemClickListener {
        void onRvItemClick(View view, int position);
    }
}
