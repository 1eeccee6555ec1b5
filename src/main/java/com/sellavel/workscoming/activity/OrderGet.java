/*
 * Shows the orders the user has taken, split over five swipeable pages with a tab strip above
 * them. onCreate builds five fragments and five titles in matching order, so the title at index i
 * belongs to fragment i, and hands both lists to MyPagerAdapter. The tab strip is then bound to
 * the pager, so selecting a tab and swiping between pages stay in step.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPagerAdapter;
import com.sellavel.workscoming.fragment.OrderGetFragment1;
import com.sellavel.workscoming.fragment.OrderGetFragment2;
import com.sellavel.workscoming.fragment.OrderGetFragment3;
import com.sellavel.workscoming.fragment.OrderGetFragment4;
import com.sellavel.workscoming.fragment.OrderGetFragment5;

import java.util.ArrayList;
import java.util.List;

/**
 * 接取的任务
 */
public class OrderGet extends FragmentActivity implements View.OnClickListener {
    private TextView title;
    private TabLayout tab_getTask;
    private ViewPager vp_getTask;
    //listViewPager必须的适配器,fragment,和标题
    private MyPagerAdapter adapter;
    private OrderGetFragment1 fragment1;
    private OrderGetFragment2 fragment2;
    private OrderGetFragment3 fragment3;
    private OrderGetFragment4 fragment4;
    private OrderGetFragment5 fragment5;
    private List<Fragment> list_fragment;
    private List<String> listTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_get);
        title= (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("接取的订单");
        // This activity extends FragmentActivity directly and implements the click listener
        // itself, so it wires the back button here.
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        tab_getTask= (TabLayout) findViewById(R.id.tab_orderGet);
        vp_getTask= (ViewPager) findViewById(R.id.vp_orderGet);
        //实例化fragment
        fragment1=new OrderGetFragment1();
        fragment2=new OrderGetFragment2();
        fragment3=new OrderGetFragment3();
        fragment4=new OrderGetFragment4();
        fragment5=new OrderGetFragment5();


        // The order of adds sets the page order, so index 0 is the first page.
        list_fragment=new ArrayList<Fragment>();
        list_fragment.add(fragment1);
        list_fragment.add(fragment2);
        list_fragment.add(fragment3);
        list_fragment.add(fragment4);
        list_fragment.add(fragment5);

        listTitle=new ArrayList<String>();
        listTitle.add("待确认");
        listTitle.add("待完成");
        listTitle.add("待评价");
        listTitle.add("已完成");
        listTitle.add("退款");

        // setupWithViewPager below replaces these hand-built tabs, rebuilding one tab per adapter
        // page from the adapter's page titles.
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(0)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(1)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(2)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(3)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(4)));

        adapter=new MyPagerAdapter(getSupportFragmentManager(), OrderGet.this, list_fragment, listTitle);

        vp_getTask.setAdapter(adapter);
        // Binding follows setAdapter because the tabs are built from the adapter the pager holds
        // at this call.
        tab_getTask.setupWithViewPager(vp_getTask);
        // Fixed mode gives the five tabs equal width, with no scrolling.
        tab_getTask.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();

                break;
        }
    }


}
