/*
 * Binds a list of job order beans into rows of item_manager_joblist. Each row's holder is built
 * with the adapter's item listener and a shared Glide RequestManager. Binding writes the wage,
 * name, title, address and time into text views and loads the icon through a circle transform into
 * the photo view. The adapter keeps the caller's list reference, so caller changes show up once
 * the adapter is notified.
 */
package com.sellavel.workscoming.activity.newjobs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.bean.JobManagerListBean;
import com.sellavel.workscoming.activity.newjobs.holder.JobManagerHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/***
 * 工单适配器
 */
public class JobManagerListAdapter extends RecyclerView.Adapter<JobManagerHolder> {


    /**
     * The empty list is replaced by the constructor's argument, so a null argument makes
     * getItemCount throw.
     */
    private List<JobManagerListBean> listBeen = new ArrayList<>();
    private OnJbItemClickListener listener;
    private final LayoutInflater mInflater;
    /**
     * Glide.with ties image loads to the given context's lifecycle.
     */
    private RequestManager requestManager;
    /**
     * One transform instance is shared by every row.
     */
    private final GlideCircleTransform transform;

    public JobManagerListAdapter(Context context, List<JobManagerListBean> listBeen) {
        this.mInflater = LayoutInflater.from(context);
        this.listBeen = listBeen;
        this.requestManager = Glide.with(context);
        this.transform = new GlideCircleTransform(context);
    }

    public interface OnJbItemClickListener {
        void onJobItemClick(View v, int position);
    }

    public void setOnClickListener(OnJbItemClickListener listener) {
        // Holders copy the listener when they are created, so it must be set before the first rows
        // are built; a later call does not reach existing holders.
        this.listener = listener;
    }

    @Override
    public JobManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_manager_joblist, parent, false);
        JobManagerHolder jobMangerHolder = new JobManagerHolder(view, listener);
        jobMangerHolder.setRequestManager(requestManager);
        return jobMangerHolder;
    }

    @Override
    public void onBindViewHolder(JobManagerHolder holder, int position) {
        // The price field shows the bean's wage, not its money or price fields.
        holder.priceView.setText(listBeen.get(position).wage);
        holder.subtitleView.setText(listBeen.get(position).name);
        holder.titleView.setText(listBeen.get(position).title);
        holder.addressView.setText(listBeen.get(position).address);
        holder.timeView.setText(listBeen.get(position).time);
        // Loading into a recycled ImageView makes Glide drop that view's earlier request, so a
        // reused row never shows the previous item's icon.
        requestManager.load(listBeen.get(position).icon)
                .transform(transform)
                .into(holder.photoView);
    }

    @Override
    public int getItemCount() {
        return listBeen.size();
    }
}
