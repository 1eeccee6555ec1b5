/*
 * Shows one job listing in the home list: a large picture, a company logo cropped by a circle
 * transform, and the name, introduction and position text. The whole row is the click target and
 * reports to the helper.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemJobBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class HomeJobHolder extends BaseHolder implements View.OnClickListener {

    private ImageView iconView, imageView;
    private TextView nameView, msgView, jobView;
    private GlideCircleTransform transform;

    public HomeJobHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_home_job_img);
        iconView = (ImageView) itemView.findViewById(R.id.item_home_job_icon);
        nameView = (TextView) itemView.findViewById(R.id.item_home_job_name);
        msgView = (TextView) itemView.findViewById(R.id.item_home_job_msg);
        jobView = (TextView) itemView.findViewById(R.id.item_home_job_jobs);
        itemView.setOnClickListener(this);
        // One transform instance is built per holder and reused for every logo this row loads.
        transform = new GlideCircleTransform(itemView.getContext());
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean,helper);
        ItemJobBean jobBean = (ItemJobBean) bean;
        // The picture gets a tenth-size thumbnail pass; the logo goes through the circle transform
        // instead.
        requestManager.load(jobBean.infoImg).thumbnail(0.1f).into(imageView);
        requestManager.load(jobBean.logoImg).transform(transform).into(iconView);
        // This reads the field named ompanyName exactly as it stands in the bean.
        nameView.setText(jobBean.ompanyName);
        msgView.setText(jobBean.introduce);
        jobView.setText(jobBean.position);
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this,view);
    }

}
