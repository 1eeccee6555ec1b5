/*
 * Shows the tasks the user has published as five swipeable pages under a fixed tab strip, and the
 * header's left button closes the screen. onCreate builds one fragment per status and a matching
 * title list, hands both lists to a pager adapter, and then ties the tab strip to the pager so tab
 * taps and swipes stay in step.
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
import com.sellavel.workscoming.fragment.TaskPublishFragment1;
import com.sellavel.workscoming.fragment.TaskPublishFragment2;
import com.sellavel.workscoming.fragment.TaskPublishFragment3;
import com.sellavel.workscoming.fragment.TaskPublishFragment4;
import com.sellavel.workscoming.fragment.TaskPublishFragment5;

import java.util.ArrayList;
import java.util.List;

public class TaskPublish extends FragmentActivity implements View.OnClickListener {

    private TextView title;
    private TabLayout tab_getTask;
    private ViewPager vp_getTask;

    //碎片列表
    private List<Fragment> list_fragment;
    //页签标题
    private List<String> listTitle;

    private TaskPublishFragment1 fragment1;

    private TaskPublishFragment2 fragment2;

    private TaskPublishFragment3 fragment3;

    private TaskPublishFragment4 fragment4;

    private TaskPublishFragment5 fragment5;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_get);

        //初始化控件
        title = (TextView) findViewById(R.id.view_main_middle_title);

        title.setText("发布的任务");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        tab_getTask = (TabLayout) findViewById(R.id.tab_orderGet);
        vp_getTask = (ViewPager) findViewById(R.id.vp_orderGet);

        fragment1 = new TaskPublishFragment1();
        fragment2 = new TaskPublishFragment2();
        fragment3 = new TaskPublishFragment3();
        fragment4 = new TaskPublishFragment4();
        fragment5 = new TaskPublishFragment5();

        // The order of these adds sets the page order: page 0 is fragment1 and pairs with
        // listTitle.get(0), and so on up to page 4. Fragments and titles must therefore be added
        // in the same order and in the same number.
        list_fragment = new ArrayList<>();
        list_fragment.add(fragment1);
        list_fragment.add(fragment2);
        list_fragment.add(fragment3);
        list_fragment.add(fragment4);
        list_fragment.add(fragment5);

        listTitle = new ArrayList<>();
        listTitle.add("待接收");
        listTitle.add("待完成");
        listTitle.add("待评价");
        listTitle.add("已完成");
        listTitle.add("退款");

        // One tab is added per title, by index 0 to 4. A sixth status would need a sixth title, a
        // sixth fragment and a sixth addTab here.
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(0)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(1)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(2)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(3)));
        tab_getTask.addTab(tab_getTask.newTab().setText(listTitle.get(4)));
        adapter = new MyPagerAdapter(getSupportFragmentManager(), this, list_fragment, listTitle);
        vp_getTask.setAdapter(adapter);
        // setupWithViewPager fills the tab strip from the adapter, so it must run after
        // setAdapter. Once it has run, selecting a tab changes the page and swiping changes the
        // selected tab.
        tab_getTask.setupWithViewPager(vp_getTask);//关联viewpager
        // MODE_FIXED spreads the five tabs across the width with no scrolling.
        tab_getTask.setTabMode(TabLayout.MODE_FIXED);//页签固定

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the header's left button is registered with this listener, and it closes the
            // screen.
            case R.id.btn_main_left:
                finish();
                break;
        }
    }
}
