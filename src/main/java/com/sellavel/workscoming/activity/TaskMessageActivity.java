/*
 * Shows a task's information as two tabs, a request view and a content view, sharing one
 * FrameLayout. The type and taskId extras decide which request fragment class is used, and both
 * are passed to each fragment as arguments. Both fragments are added once under the tags request
 * and content and then switched by hiding one and showing the other. The tab label colours and the
 * two indicator views are updated to match.
 */
package com.sellavel.workscoming.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.TaskContentFragment;
import com.sellavel.workscoming.fragment.TaskRequestFragment;
import com.sellavel.workscoming.fragment.TaskRequestFragment2;
import com.sellavel.workscoming.fragment.TaskRequestFragment3;
import com.sellavel.workscoming.fragment.TaskRequestFragment4;
import com.sellavel.workscoming.fragment.TaskRequestFragment5;

public class TaskMessageActivity extends FragmentActivity implements View.OnClickListener {

    private TextView title,tv_request,tv_content;
    /**
     * view1 sits with the request tab and view2 with the content tab; exactly one of them is made
     * visible at a time.
     */
    private View view1,view2;
    private FrameLayout fl_Task;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private Fragment contentFragment;
    private Fragment requestFragment;
    private String getTaskType;
    private String getTaskId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
//        去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_message);
        initData();
        initView();
    }

    public void initData(){
        getTaskType = getIntent().getStringExtra("type");
        getTaskId = getIntent().getStringExtra("taskId");
    }

    public void initView(){
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("任务信息");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

//        初始化

        tv_request = (TextView) findViewById(R.id.tv_request);
        tv_content = (TextView) findViewById(R.id.tv_content);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        fl_Task = (FrameLayout) findViewById(R.id.fl_Task);
//        监听
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.rel_request).setOnClickListener(this);
        findViewById(R.id.rel_content).setOnClickListener(this);
//       选择性替换布局
        if ("1111".equals(getTaskType)) {
            requestFragment = new TaskRequestFragment();
        }else if ("1112".equals(getTaskType)){
            requestFragment = new TaskRequestFragment2();
        }else if ("1113".equals(getTaskType)){
            requestFragment = new TaskRequestFragment3();
        }else if ("1114".equals(getTaskType)){
            requestFragment = new TaskRequestFragment4();
        }else {
            requestFragment = new TaskRequestFragment5();
        }

        // Each fragment gets its own Bundle carrying taskId and taskType.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", getTaskId);
        bundle.putString("taskType", getTaskType);
        requestFragment.setArguments(bundle);
        contentFragment = new TaskContentFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("taskId", getTaskId);
        bundle2.putString("taskType", getTaskType);
        contentFragment.setArguments(bundle2);
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // After recreation the FragmentManager already holds the tagged fragments, so those are
        // reused and the new instances are dropped; otherwise both are added under their tags.
        Fragment restoredRequest = fragmentManager.findFragmentByTag("request");
        Fragment restoredContent = fragmentManager.findFragmentByTag("content");
        if (restoredRequest != null && restoredContent != null) {
            requestFragment = restoredRequest;
            contentFragment = restoredContent;
        } else {
            transaction.add(R.id.fl_Task, requestFragment, "request");
            transaction.add(R.id.fl_Task, contentFragment, "content");
        }
        // Every start shows the request tab, whichever tab was showing before recreation.
        transaction.hide(contentFragment).show(requestFragment)
                .commit();
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
    }
 
    @Override
    public void onClick(View view) {
    	// A new transaction is begun per click because a FragmentTransaction can be committed only
    	// once.
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.rel_request:
                transaction.hide(contentFragment).show(requestFragment).commit();
                // The tapped tab's label turns 0xff53cac4 and the other turns 0xff333333, and the
                // indicators swap visibility to match.
                tv_request.setTextColor(0xff53cac4);
                tv_content.setTextColor(0xff333333);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                break;
            case R.id.rel_content:
                transaction.hide(requestFragment).show(contentFragment).commit();
                tv_content.setTextColor(0xff53cac4);
                tv_request.setTextColor(0xff333333);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;
        }
    }
}
