package com.sellavel.workscoming.activity.order;

import android.os.Bundle;

import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.fragment.order.OrderListMineFragment;

/**
 * 我的订单：单独打开主页"订单"标签的内容(OrderListMineFragment，自带标题栏)，如从通知或下单成功后进入
 */
public class OrderListMineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment keeps its pages in fields, not in arguments, so a fresh one replaces any
        // restored copy.
        OrderListMineFragment fragment = OrderListMineFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
        // The fragment loads only after onRefresh, as MainActivity does once the user is known.
        fragment.onRefresh();
    }
}
