/*
 * Shows one order as two swipeable tabs built from the intent, a progress page and a detail page,
 * with both fragments made fresh on every creation. The layout is built in code as a vertical
 * stack: toolbar, tab strip, then pager. The pager's adapter hands out the two prebuilt fragments
 * by index, and the tab strip takes its labels from that adapter's page titles.
 */
package com.sellavel.workscoming.activity.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.fragment.order.OrderDetailFragment;
import com.sellavel.workscoming.fragment.order.OrderStateFragment;

/**
 * 订单：进度(OrderStateFragment)与详情(OrderDetailFragment)两页，订单由 intent 的 "ARG_ORDER_ID" 与
 * "ARG_ORDER_TYPE" 指定
 */
public class OrderStateActivity extends BaseActivity {

    private static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    private static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";
    /**
     * Tab labels are read by index in getPageTitle, so this array must stay as long as the pages
     * array built in onCreate.
     */
    private static final String[] TITLES = {"订单进度", "订单详情"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments keep the order in fields, not in arguments, so restored copies are not
        // used: fresh ones are made from the intent.
        super.onCreate(null);
        // A missing extra gives null, and that null is passed on unchanged to both fragments.
        String orderId = getIntent().getStringExtra(ARG_ORDER_ID);
        String orderType = getIntent().getStringExtra(ARG_ORDER_TYPE);
        final Fragment[] pages = {OrderStateFragment.newInstance(orderId, orderType),
                OrderDetailFragment.newInstance(orderId, orderType)};

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        toolbar.setTitle("我的订单");
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TabLayout tabs = new TabLayout(this);
        tabs.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter adds its fragments into the view that has the pager's id, so the
        // pager needs an id before the adapter is set.
        pager.setId(R.id.activity_order_state_body);
        // A height of 0 with weight 1 lets the pager take all the height left under the toolbar
        // and the tabs.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(toolbar);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Builds the tabs from the adapter's titles, so it must run after setAdapter; tapping a
        // tab then switches the page.
        tabs.setupWithViewPager(pager);
    }
}
