/*
 * Row holder for a job list: the constructor finds the photo, title, subtitle, price, address and
 * time views once, and it wires a row click that reports the clicked position to the listener the
 * adapter passes in. Binding casts the bean to JobManagerListBean, so the adapter must bind this
 * holder only to such beans.
 */
package com.sellavel.workscoming.activity.newjobs.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.adapter.JobManagerListAdapter;
import com.sellavel.workscoming.activity.newjobs.bean.JobManagerListBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;

public class JobManagerHolder extends BaseHolder {

    public final ImageView photoView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView priceView;
    public final TextView addressView;
    public final TextView timeView;
    private final GlideCircleTransform circleTransform;


    private JobManagerListAdapter.OnJbItemClickListener listener;

    public JobManagerHolder(View itemView, final JobManagerListAdapter.OnJbItemClickListener listener) {
        super(itemView);
        circleTransform = new GlideCircleTransform(getContext());
        photoView = (ImageView) itemView.findViewById(R.id.content_job_list_recycle_photo);
        titleView = (TextView) itemView.findViewById(R.id.content_job_list_recycle_title);
        subtitleView = (TextView) itemView.findViewById(R.id.content_job_list_recycle_subtitle);
        priceView = (TextView) itemView.findViewById(R.id.content_job_list_recycle_money);
        addressView = (TextView) itemView.findViewById(R.id.content_job_list_recycle_address);
        timeView = (TextView) itemView.findViewById(R.id.content_job_list_recycle_time);
        this.listener = listener;
        // The click reads the constructor's final parameter, not the field, and does nothing when
        // that parameter was null. The position is read at click time, so a row that moved since
        // binding reports where it is now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null) return;
                listener.onJobItemClick(v,getAdapterPosition());
            }
        });
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        JobManagerListBean jobBean = (JobManagerListBean) bean;
    }


}
