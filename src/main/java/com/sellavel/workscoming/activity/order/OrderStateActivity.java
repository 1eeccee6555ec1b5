package com.sellavel.workscoming.activity.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.fragment.order.OrderStateFragment;

/**
 * 订单进度：显示 OrderStateFragment，订单由 intent 的 "ARG_ORDER_ID" 与 "ARG_ORDER_TYPE" 指定
 */
public class OrderStateActivity extends BaseActivity {

    private static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    private static final String ARG_ORDER_TYPE = "ARG_ORDER_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        toolbar.setTitle("订单进度");
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(this);
        body.setId(R.id.activity_order_state_body);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(toolbar);
        // The fragment keeps the order in fields, not in arguments, so a fresh one replaces any
        // restored copy.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_order_state_body, OrderStateFragment.newInstance(
                        getIntent().getStringExtra(ARG_ORDER_ID), getIntent().getStringExtra(ARG_ORDER_TYPE)))
                .commit();
    }
}
