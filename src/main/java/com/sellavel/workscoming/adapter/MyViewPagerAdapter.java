/*
 * Pages through views that are already built. Each view is added to the container when the pager
 * asks for it and removed when it leaves.
 */
package com.sellavel.workscoming.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图适配器：每页一个现成的 View，点击任一页交给同一个监听
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private View.OnClickListener onClickListener;

    public MyViewPagerAdapter(List<View> views, View.OnClickListener onClickListener) {
        this.views = views;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        view.setOnClickListener(onClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is needed because a view can have only one parent and may be added again later.
        container.removeView((View) object);
    }
}
