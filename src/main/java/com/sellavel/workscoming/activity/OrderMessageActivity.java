/*
 * Shows one order as two tabs that share a single frame: a request fragment, chosen by the order
 * type from the launching intent, and a task content fragment. The intent extras are read first.
 * Both fragments are then built with the order and user ids as arguments, added to fl_order (or
 * taken back from the fragment manager after recreation), and the request tab is shown. Clicks on
 * the two tab headers hide one fragment and show the other, recolour the labels and swap the two
 * indicator views. The left title button closes the activity.
 */
package com.sellavel.workscoming.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.OrderRequestFragment;
import com.sellavel.workscoming.fragment.OrderRequestFragment2;
import com.sellavel.workscoming.fragment.OrderRequestFragment3;
import com.sellavel.workscoming.fragment.OrderRequestFragment4;
import com.sellavel.workscoming.fragment.OrderRequestFragment5;
import com.sellavel.workscoming.fragment.TaskContentFragment;

public class OrderMessageActivity extends FragmentActivity implements OnClickListener {

    private TextView title;
    private TextView tv_request;
    private TextView tv_content;
    private View view1;
    private View view2;
    /**
     * Raw "type" extra; it may be null, which selects the fallback request fragment.
     */
    private String getOrderType;
    private FrameLayout fl_order;
    private Fragment requestFragment;
    private Fragment contentFragment;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private String getOrderId;
    private String getUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        // initData runs first because initView reads the three extras when it chooses and
        // configures the fragments.
        initData();
        initView();
    }

    public void initData() {
        getOrderType = getIntent().getStringExtra("type");
        getOrderId = getIntent().getStringExtra("id");
        getUserId = getIntent().getStringExtra("userId");

    }

    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("订单信息");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        tv_request = (TextView) findViewById(R.id.tv_orderMessage_request);
        tv_content = (TextView) findViewById(R.id.tv_orderMessage_content);
        view1 = findViewById(R.id.orderMessage_view1);
        view2 = findViewById(R.id.orderMessage_view2);
        fl_order = (FrameLayout) findViewById(R.id.fl_order);

        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.rel_orderMessage_request).setOnClickListener(this);
        findViewById(R.id.rel_orderMessage_content).setOnClickListener(this);

        // The match is on the exact string: "1121" to "1124" pick the four numbered request
        // fragments, and any other value, null included, falls to OrderRequestFragment5. For
        // example, type "1123" yields OrderRequestFragment3.
        if ("1121".equals(getOrderType)) {
            requestFragment = new OrderRequestFragment();
        } else if ("1122".equals(getOrderType)) {
            requestFragment = new OrderRequestFragment2();
        } else if ("1123".equals(getOrderType)) {
            requestFragment = new OrderRequestFragment3();
        } else if ("1124".equals(getOrderType)) {
            requestFragment = new OrderRequestFragment4();
        } else {
            requestFragment = new OrderRequestFragment5();
        }

        // 传递id值
        Bundle bundle = new Bundle();
        // Request fragments read the id under "orderId", while the content fragment below gets the
        // same value as "taskId".
        bundle.putString("orderId", getOrderId);
        bundle.putString("userId", getUserId);
        requestFragment.setArguments(bundle);

        contentFragment = new TaskContentFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("taskId", getOrderId);
        bundle2.putString("userId", getUserId);
        contentFragment.setArguments(bundle2);
        System.out.println("taskId" + getOrderId);

        fragmentManager = getFragmentManager();
        // After a configuration change the framework recreates fragments itself. Looking them up
        // by tag and reusing them keeps a second copy from being stacked in fl_order. The fresh
        // instances built above are then dropped, and the restored ones keep their saved
        // arguments.
        Fragment restoredRequest = fragmentManager.findFragmentByTag("request");
        Fragment restoredContent = fragmentManager.findFragmentByTag("content");
        transaction = fragmentManager.beginTransaction();
        if (restoredRequest != null) {
            requestFragment = restoredRequest;
        } else {
            transaction.add(R.id.fl_order, requestFragment, "request");
        }
        if (restoredContent != null) {
            contentFragment = restoredContent;
        } else {
            transaction.add(R.id.fl_order, contentFragment, "content");
        }

        // Both outcomes start on the request tab: request shown, content hidden, first indicator
        // visible.
        if ("1121".equals(getOrderType)) {
            transaction.hide(contentFragment).show(requestFragment).commit();
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        } else {
            transaction.hide(contentFragment).show(requestFragment).commit();
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A committed FragmentTransaction cannot be committed again, so each click starts a new
        // one, even for the back button, where it stays unused.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;

            case R.id.rel_orderMessage_request:
                // 订单需求
                if ("1121".equals(getOrderType)) {

                    transaction.hide(contentFragment).show(requestFragment).commit();
                    // The selected tab label gets the highlight colour and the other returns to
                    // the plain text colour; the indicator views mirror that choice.
                    tv_request.setTextColor(0xff53cac4);
                    tv_content.setTextColor(0xff333333);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);

                } else {

                    transaction.hide(contentFragment).show(requestFragment).commit();
                    tv_request.setTextColor(0xff53cac4);
                    tv_content.setTextColor(0xff333333);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);

                }
                break;

            case R.id.rel_orderMessage_content:
                // 任务内容
                transaction.hide(requestFragment).show(contentFragment).commit();
                tv_content.setTextColor(0xff53cac4);
                tv_request.setTextColor(0xff333333);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;

        }
    }
}
