/*
 * Shows the progress of the logged-in user's application to one task, identified by the "orderId"
 * argument. Each resume and each pull-to-refresh posts the user id, task id and state "2", and
 * parsonTaskStateResult stores the poster's details, the numeric order state and a list of state
 * entries. It then sends ORDER_STATE_OK to myHandler, which reveals the content, fills the header
 * and rebuilds the stacked state rows. When the state is 1 it also adds an action row. Rows come
 * from addInclude, which repoints the shared add_* fields at each new row, so each row must be
 * filled right after it is inflated.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.UserDetailsActivity;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequestFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int ORDER_STATE_FAILED = 0x122;
    /**
     * Sent after a successful status parse; the handler then swaps the empty view for the content.
     */
    private static final int ORDER_STATE_OK = 0x123;
    private static final int ORDER_STATE_NO_DATA = 0x124;
    /**
     * Stays 0 until the first parsed "orderstate"; updateStateView uses it to decide on extra
     * rows.
     */
    private int currentState = 0;
    private List<OrderStateBean> orderStateBeanList = new ArrayList<>();
    /**
     * These add_* fields always point at the views of the row most recently made by addInclude.
     * Each call overwrites them, so texts must be set before the next addInclude.
     */
    private View add_bottom_linear;
    private TextView add_title;
    private TextView add_time;
    private TextView add_msg;
    private TextView add_left;
    private TextView add_right;
    private String TAG = "OrderRequestFragment";
    private View parentLinear;
    private ScrollView scrollView;


    private ImageView head;
    private TextView name;
    private TextView charge;

    private View headView;
    private String getOrderId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;
    private String receiveOrderId;//申请id
    private String orderID;
    private String userID;
    private String userName;
    private String userCharge;
    private String userImage;
    private UserInfoBean userBean;
    private String orderState;
    private String getUserId;
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getOrderId = getArguments().getString("orderId");
            getUserId = getArguments().getString("userId");
            System.out.println("OrderRequestFragment====getOrderId:===" + getOrderId + "\ngetUserId===" + getUserId);
        }
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container but not attached; the fragment manager attaches the
        // returned view.
        view = inflater.inflate(R.layout.fragment_task_request2, container, false);
        initDate();
        initView();
        return view;
    }

    private void initDate() {
    }

    private void initView() {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        headView = view.findViewById(R.id.include_request_item2);
        //存放状态
        headView.setVisibility(View.GONE);
        linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
        name = (TextView) view.findViewById(R.id.tv_name2);
        charge = (TextView) view.findViewById(R.id.tv_money2);
        head = (ImageView) view.findViewById(R.id.iv_head2);
        head.setOnClickListener(this);

        //设置下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);

        //设置下拉圆圈的大小，两个值 DEFAULT 和 LARGE
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        //设置下拉圆圈上的背景颜色
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        //设置监听
        swipeRefreshLayout.setOnRefreshListener(this);
        //解决滚动冲突
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the scroll view is at the very top
                // (scrollY 0). Swiping down anywhere lower scrolls the content instead of starting
                // a refresh.
                swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
        //无数据布局
        parentLinear = view.findViewById(R.id.linear_request_parent);
        nodate = view.findViewById(R.id.order_request1_nodata);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("申请中");


        // Content stays hidden and the empty view stays visible until an ORDER_STATE_OK message
        // arrives. A failed or non-"1" response leaves it this way.
        parentLinear.setVisibility(View.GONE);
        nodate.setVisibility(View.VISIBLE);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads status on every resume. It relies on MyApplication.loginUser being set, because
        // getTaskStateApply reads it without a check.
        getTaskStateApply();
    }



    /**
     * Clears the container and appends one row per state entry, in list order, each with its
     * title, message and time. Two entries give two rows.
     */
    private void addStateView(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < orderStateBeanList.size(); i++) {
            View view = addInclude();
            add_title.setText(orderStateBeanList.get(i).getTitle());
            add_msg.setText(orderStateBeanList.get(i).getMsg());
            add_time.setText(orderStateBeanList.get(i).getTime());
            linearLayout.addView(view);
        }
    }

    /**
     * Appends after the existing rows without clearing, so when called after addStateView the
     * action row comes last. It shows the button strip with only the left button, labelled to
     * confirm arrival.
     */
    private void addGetWorkPlace(LinearLayout linearLayout) {
        View view = addInclude();
        add_title.setText("确定到位");
        add_msg.setText("是否已经到位，开始工作：");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("确认到位");
        linearLayout.addView(view);
    }

    /**
     * Clears the container and builds two fixed rows. The second row shows the button strip with
     * only the left button, labelled to request completion.
     */
    private void addStart(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        View view = addInclude();
        add_title.setText("确定到位");
        add_msg.setText("已向雇主发送到位请求");
        linearLayout.addView(view);
        view = addInclude();
        add_title.setText("任务开始");
        add_msg.setText("雇主确认您已到位，开始工作：");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("申请完成");
        linearLayout.addView(view);
    }


    private void addTaskApplyToFinished(LinearLayout linearLayout) {
    }


    //添加view
    private View addInclude() {
        // Inflated with no parent; the caller adds the returned view to the container.
        View temp = getActivity().getLayoutInflater().inflate(R.layout.include_task_state, null);
        add_bottom_linear = temp.findViewById(R.id.lin_taskState_btns);
        add_title = (TextView) temp.findViewById(R.id.tv_taskState_title);
        add_time = (TextView) temp.findViewById(R.id.tv_taskState_time);
        add_msg = (TextView) temp.findViewById(R.id.tv_taskState_msg);
        add_left = (TextView) temp.findViewById(R.id.tv_taskState_left);
        add_right = (TextView) temp.findViewById(R.id.tv_taskState_right);
        //设置添加view的监听
        add_left.setOnClickListener(this);
        add_right.setOnClickListener(this);
        return temp;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像详情
            case R.id.iv_head2: {
                // Opens the user details screen only when userID holds a value.
                if(userID != null){
                    Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
                    intent.putExtra("memberId", userID);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Always rebuilds the server's state rows first. State 1 appends the arrival-confirmation row;
     * any other state shows only the server's entries. For example, currentState 1 with three
     * "taskinfo" entries gives four rows.
     */
    private void updateStateView(int state) {
        addStateView(linearLayout);
        switch (state) {
            case 1:
                addGetWorkPlace(linearLayout);

                break;
        }
    }

    /**
     * The "getTaskStateApply" tag sends the response to parsonTaskStateResult.
     */
    private void getTaskStateApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getOrderId);
        params.addBodyParameter("state", "2");
        System.out.println("userId====" + MyApplication.loginUser.getUserId() + "\ntaskId===" + getOrderId);
        uploadByxUtils(params, "http://api.example/Admin/Interface/task_status", "getTaskStateApply");
    }

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("state", "2");
        // The "doApply" tag sends the response to parsonJsonResult.
        uploadByxUtils(params, "http://api.example/Admin/Interface/my_apply_order_list", "doApply");

    }


    /**
     * The dialog is shown before sending and closed in both callbacks. type only selects the
     * parser in parsonJson.
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                System.out.println(TAG + "====" + responseInfo.result.toString());
                String result = responseInfo.result.toString();
                if (result != null) {
                    parsonJson(result, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                // Failure does not change the views. Message 70 only toasts resultInfo if an
                // earlier response set it.
                myHandler.sendEmptyMessage(70);
            }
        });
    }

    /**
     * Responses with an unrecognised tag are ignored.
     */
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        } else if ("getTaskStateApply".equals(type)) {
            parsonTaskStateResult(result);
        }
    }

    /**
     * Fields are updated only when "result" is "1". If "userinfo" or "orderinfo" is missing,
     * optJSONObject gives null and the next call throws. That lands in the catch, so no update
     * message is sent.
     */
    private void parsonTaskStateResult(String result) {
        JSONObject obj;
        try {
            obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                userBean = new UserInfoBean();
                JSONObject userinfo = obj.optJSONObject("userinfo");
                userName = userinfo.optString("person_name");
                userCharge = userinfo.optString("charge");
                userImage = userinfo.optString("person_img");

                JSONObject orderinfo = obj.optJSONObject("orderinfo");
                orderID = orderinfo.optString("orderid");
                receiveOrderId = orderinfo.optString("receiveOrderId");
                orderState = orderinfo.optString("orderstate");

                // optString gives an empty string, not null, for a missing key. A missing or
                // non-numeric "orderstate" makes parseInt throw, which also skips the update; "3"
                // gives currentState 3.
                if (orderState != null) {
                    currentState = Integer.parseInt(orderState);
                }
                // Cleared before refilling, so the rows always match the latest response; each
                // element is turned into an OrderStateBean by Gson.
                orderStateBeanList.clear();
                JSONArray taskinfo = obj.optJSONArray("taskinfo");
                if (taskinfo != null && taskinfo.length() > 0) {
                    for (int i = 0; i < taskinfo.length(); i++) {
                        OrderStateBean bean = new OrderStateBean();
                        JSONObject json = taskinfo.optJSONObject(i);
                        Gson gson = new Gson();
                        bean = gson.fromJson(json.toString(), OrderStateBean.class);
                        orderStateBeanList.add(bean);
                    }
                }
                // View changes are posted to myHandler rather than done here, so the handler's
                // getActivity check guards them.
                myHandler.sendEmptyMessage(ORDER_STATE_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A "1" result sends 71, which toasts any earlier message and reloads the task status. Any
     * other result keeps "info" in resultInfo and sends 70 to toast it.
     */
    private void parsonJsonResult(String result) {
        JSONObject obj;
        try {
            obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(71);
            } else {
                resultInfo = obj.optString("info");
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment has lost its activity, when its views
            // and toasts can no longer be used.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case ORDER_STATE_OK:
                    parentLinear.setVisibility(View.VISIBLE);
                    nodate.setVisibility(View.GONE);
                    // The header is filled before the rows are rebuilt, both from fields that
                    // parsonTaskStateResult has just set.
                    updateTopView();
                    updateStateView(currentState);
                    break;
                case 71:
                    if(resultInfo != null){
                        Toast.makeText(getActivity(),""+resultInfo,Toast.LENGTH_SHORT).show();
                    }
                    getTaskStateApply();
                    break;
                case 70:
                    if(resultInfo != null){
                        Toast.makeText(getActivity(),""+resultInfo,Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
            super.handleMessage(msg);
        }

        ;
    };

    private void updateTopView() {

        // Concatenating with "" shows the text "null" while a field is still null.
        name.setText("" + userName);
        charge.setText(""+userCharge);
        // Loads userImage into the head view with the shared display options from Confirg.options.
        ImageLoader.getInstance().displayImage(
                userImage, head, Confirg.options);
    }

    protected Dialog dialog;
    /**
     * Holds the last "info" text from a non-"1" response. It is not cleared, so later 70 and 71
     * messages toast it again.
     */
    String resultInfo;

    private void showDialog() {
        // 添加Dialog的显示
        if (dialog == null) {
            // Created once on first use and reused for later requests.
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        }
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-showing loading dialog before the fragment goes away.
        closeDialog();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Starts a reload; the spinner is stopped after a fixed 3000 ms whether or not the
        // response has arrived.
        getTaskStateApply();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置是否刷新
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);

    }
}
