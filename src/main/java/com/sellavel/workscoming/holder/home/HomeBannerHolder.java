/*
 * Heads the home list with an image carousel, a page-point indicator and four shortcut buttons.
 * Binding stores the banner bean, resizes the cached image array and tells the inner pager adapter
 * to rebuild; the adapter reads that same bean and array to supply one ImageView per page. Scroll
 * progress drives the indicator.
 */
package com.sellavel.workscoming.holder.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemBannerBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.LPagePointView;

public class HomeBannerHolder extends BaseHolder implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LPagePointView pagePointView;
    private ItemBannerBean bean;
    private BannerAdapter adapter;
    /**
     * A per-position ImageView cache shared with the adapter: each page view is created once and
     * handed back whenever the pager asks for that position again.
     */
    private ImageView[] imageViews;

    public HomeBannerHolder(View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.item_home_top_viewpager);
        pagePointView = (LPagePointView) itemView.findViewById(R.id.item_home_top_points);
        pagePointView.setPointColor(0xDDFFFFFF);
        itemView.findViewById(R.id.item_home_top_order).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_top_skills).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_top_job).setOnClickListener(this);
        itemView.findViewById(R.id.item_home_top_send_order).setOnClickListener(this);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        // The one-argument bind runs the full bind with a null helper, so the stored helper is
        // cleared.
        onBind(bean, null);
    }

    @Override
    public void onBind(ItemBaseBean b, LItemTouchHelper helper) {
        // This passes the new bean `b`, which is also stored on the next line.
        super.onBind(b, helper);
        bean = (ItemBannerBean) b;
        this.helper = helper;
        pagePointView.setPointSize(bean.size());
        // The cache keeps its views when the count is unchanged. For example, rebinding 3 images
        // onto 3 keeps the views and only reloads them, while binding 4 replaces the array.
        if (imageViews == null || imageViews.length != bean.size())
            imageViews = new ImageView[bean.size()];
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes both the page index and its fractional scroll offset, so the indicator can track
        // positions between pages.
        pagePointView.onChange(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_home_top_send_order:
            case R.id.item_home_top_order:
            case R.id.item_home_top_skills:
            case R.id.item_home_top_job:
                helper.onItemViewClick(this, view);
                break;
            default:
                // Only banner images reach this branch, so the listener gets the pager, whose
                // current item it can read, rather than the tapped image view.
                helper.onItemViewClick(this, viewPager);
        }
    }

    @Override
    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }


    // 加载网络图片适配器
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bean == null ? 0 : bean.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every page as stale, so the notifyDataSetChanged call
            // in bind rebuilds all pages instead of keeping the old images.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager only; it stays in the cache for reuse.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (imageViews[position] == null) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewPager.LayoutParams());
                imageView.setOnClickListener(HomeBannerHolder.this);
                imageViews[position] = imageView;
            }
            // A cached view is added at index 0 and loaded again on every instantiate, so it
            // always gets the current bean's image; thumbnail(0.1f) shows a tenth-size preview
            // first.
            container
                    .addView(imageViews[position], 0);
            requestManager
                    .load(bean.img(position))
                    .thumbnail(0.1f)
                    .into(imageViews[position]);
            return imageViews[position];
        }

    }

}
