/*
 * Two-tab rating screen that keeps both fragments in one container and switches between them by
 * hiding one and showing the other. initView adds the fragments, or reuses the ones the fragment
 * manager already holds under the tags "my" and "others", and shows "my" first. onClick then swaps
 * visibility, text colours and the underline views for the tab that was tapped.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.AppraiseMyFragment;
import com.sellavel.workscoming.fragment.AppraiseOthersFragment;

/**
 * 评价页面，嵌套两个fragment
 */
public class AppraiseActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private AppraiseMyFragment myFragment;
    private AppraiseOthersFragment othersFragment;
    /**
     * Used only for the first commit in initView; each tab switch opens its own transaction,
     * because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private TextView tv_my;
    private TextView tv_others;
    private View view1;
    private View view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_appraise2);
        initView();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("评价");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        tv_my = (TextView) findViewById(R.id.tv_my);
        tv_others = (TextView) findViewById(R.id.tv_others);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_right).setOnClickListener(this);

        fragmentManager = getFragmentManager();// fragment管理器
        // After the activity is recreated, the manager may already hold the fragments under these
        // tags; reusing them keeps a second copy from being added on top.
        myFragment = (AppraiseMyFragment) fragmentManager.findFragmentByTag("my");
        othersFragment = (AppraiseOthersFragment) fragmentManager.findFragmentByTag("others");
        transaction = fragmentManager.beginTransaction();
        if (myFragment == null) {
            myFragment = new AppraiseMyFragment();
            transaction.add(R.id.fl_appraise, myFragment, "my");
        }
        if (othersFragment == null) {
            othersFragment = new AppraiseOthersFragment();
            transaction.add(R.id.fl_appraise, othersFragment, "others");
        }

        // Both fragments sit in R.id.fl_appraise at once, so hiding one is what keeps them from
        // overlapping; the "my" tab starts selected.
        transaction.hide(othersFragment).show(myFragment).commit();

        tv_my.setTextColor(0xFF53CAC4);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // rl_left selects the "my" tab and rl_right the "others" tab; the chosen tab gets colour
        // 0xFF53CAC4 and its underline view, and the other goes back to 0xFF333333.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {

            case R.id.rl_left:
                transaction.hide(othersFragment).show(myFragment).commit();
                tv_my.setTextColor(0xFF53CAC4);
                tv_others.setTextColor(0xFF333333);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                break;
            case R.id.rl_right:
                transaction.hide(myFragment).show(othersFragment).commit();
                tv_my.setTextColor(0xFF333333);
                tv_others.setTextColor(0xFF53CAC4);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_main_left:
                finish();
                break;
        }
    }
}
