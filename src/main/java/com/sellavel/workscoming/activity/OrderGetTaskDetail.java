/*
 * Shows a task's details with a horizontal strip of task images and a cancel action. initData
 * seeds the image path list before initView builds the RecyclerView adapter on it, and onClick
 * handles the back and cancel buttons.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPublicTaskRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情页面
 */
public class OrderGetTaskDetail extends BaseActivity {
    private TextView title;
    private RecyclerView recycleView;
    private MyPublicTaskRecycleAdapter mTaskImgAdapter;
    /**
     * Stays empty and is passed to the adapter alongside imagePaths.
     */
    private List<Integer> imageRes=new ArrayList<>();
    private List<String> imagePaths=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if this feature request comes after setContentView, so it goes first,
        // here even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_get_task_detail);
        initData();
        initView();
    }

    @Override
    public void initData() {
        // This single entry is the only item in the adapter's path list when the strip is first
        // drawn.
        imagePaths.add("2130903309");
    }

    @Override
    public void initView() {
        title= (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("任务详情");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.layout_userInfo).setOnClickListener(this);
        findViewById(R.id.tv_getTask_cancel).setOnClickListener(this);
        //recycleview
        recycleView= (RecyclerView) findViewById(R.id.taskDetail_recyclerView);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        // Horizontal orientation lays the images out in a single swipeable row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(manager);
        mTaskImgAdapter=new MyPublicTaskRecycleAdapter(this,imageRes,imagePaths,OrderGetTaskDetail.this,null);
        recycleView.setAdapter(mTaskImgAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.tv_getTask_cancel:
                // Cancel only shows a toast, and no request is sent.
                Toast.makeText(this,"取消申请",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
