/*
 * Shows the progress of one task's order on a pull-to-refresh screen. On resume or pull-down it
 * posts the task id and logged-in user id to a status endpoint, parses the JSON reply in the
 * request callback and stores the results in instance fields. It then sends a message to a
 * Handler, which redraws the view from those fields. A successful reply fills the top card with
 * the other party's name, charge and avatar and, for order state 5, rebuilds the list of state
 * rows ending in a "confirm complete" row. A failed reply shows the empty placeholder instead, and
 * every request shows one shared loading dialog until either callback closes it.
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
import com.sellavel.workscoming.activity.ComplainActivity;
import com.sellavel.workscoming.activity.EvalauteActivity;
import com.sellavel.workscoming.activity.UserDetailsActivity;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click and refresh listener, so the avatar, the buttons of every inflated
 * state row and the pull-down gesture all land in onClick and onRefresh below.
 */
public class TaskRequestFragment3 extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes for the state request; codes 70 and 71 in the same Handler carry the reply to
     * action requests instead.
     */
    private static final int ORDER_STATE_FAILED = 290;
    private static final int ORDER_STATE_OK = 291;

    protected Dialog dialog;
    private View view;
    private View parentLinear;
    private LinearLayout linearLayout;
    private View topView;
    private View nodate;
    private View bottomBtns;
    private ImageView head;
    private TextView name;
    private TextView charge;

    private TextView add_title;
    private TextView add_time;
    private TextView add_msg;
    private TextView add_disagree;
    private TextView add_right;
    private TextView add_left;
    private View add_bottom_linear;

    private ImageView iv_nodate;
    private TextView tv_nodate;

    /**
     * Order state parsed from "orderstate"; it starts at 0, which updateStateView ignores, and
     * only 5 changes the list.
     */
    private int currentState = 0;
    private UserInfoBean userBean;
    private String getTaskId;
    private String receiveOrderId;
    private String getType;
    private String userName;
    private String userCharge;
    private String userImage;
    private String resultInfo;
    private String userID;
    private String orderID;
    private String orderState;
    /**
     * Cleared and refilled on each successful parse, so repeated refreshes never stack duplicate
     * rows.
     */
    private List<OrderStateBean> orderStateBeanList = new ArrayList<OrderStateBean>();

    private String TAG = "TaskRequestFragment3";
    /**
     * Parsing stores data in fields before posting, and this Handler reads those fields; every
     * case is skipped once the fragment has no activity, so no view is touched after detaching.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case ORDER_STATE_FAILED:
                    updateView();
                    break;
                case ORDER_STATE_OK:
                    // The top card is filled before the list is rebuilt from the state just
                    // parsed.
                    updateTopView();
                    updateStateView(currentState);
                    break;
                // An action was rejected by the server, and its "info" text is shown as is.
                case 70:
                    Toast.makeText(getActivity(), "" + resultInfo2, Toast.LENGTH_SHORT).show();
                    break;
                // An action was accepted; any message is shown and the state is fetched again so
                // the rows reflect the change.
                case 71:
                    if (resultInfo != null) {
                        Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    getTaskStateApply();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_request2, container, false);
        System.out.println("TaskRequestFragment---type:" + getType);
        initDate();
        initView();
        return view;
    }

    private void initDate() {
    }

    private void initView() {
        linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        bottomBtns = view.findViewById(R.id.linear_request2_btns);
        // The buttons, top card and placeholder all start hidden; the first reply decides whether
        // the card or the placeholder appears.
        bottomBtns.setVisibility(View.GONE);
        name = (TextView) view.findViewById(R.id.tv_name2);
        charge = (TextView) view.findViewById(R.id.tv_money2);
        head = (ImageView) view.findViewById(R.id.iv_head2);
        head.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swp_task_order);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
        // 仅在滚动到顶部时允许下拉刷新
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Refresh is enabled only at scroll offset 0, so dragging down inside
                        // scrolled content scrolls it instead of reloading.
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                });
        // 顶部
        topView = view.findViewById(R.id.include_request_item2);
        topView.setVisibility(View.GONE);
        parentLinear = view.findViewById(R.id.linear_request_parent);
        nodate = view.findViewById(R.id.order_request1_nodata);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("暂无数据");
        nodate.setVisibility(View.GONE);
    }

    // 获取当前时间
    private String getCurrentTime() {
        // Calendar.MONTH counts from zero, hence the +1, and nothing is zero-padded: March 5 at
        // 14:07 gives "3-5 14:7". The value comes from the shared Confirg.MYCALENDAR, so it is
        // whatever time that calendar holds.
        String addTime = Confirg.MYCALENDAR.get(Calendar.MONTH) + 1 + "-"
                + Confirg.MYCALENDAR.get(Calendar.DAY_OF_MONTH) + " "
                + Confirg.MYCALENDAR.get(Calendar.HOUR_OF_DAY) + ":"
                + Confirg.MYCALENDAR.get(Calendar.MINUTE);
        return addTime;
    }

    /**
     * Rebuilds the container from scratch: one row per state bean in list order, then one fixed
     * closing row.
     */
    private void addPrepareToApprise(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < orderStateBeanList.size(); i++) {
            // addInclude points the add_* fields at the row it just inflated, so the setText calls
            // that follow fill that row.
            View view = addInclude();
            add_title.setText(orderStateBeanList.get(i).getTitle());
            add_msg.setText(orderStateBeanList.get(i).getMsg());
            add_time.setText(orderStateBeanList.get(i).getTime());
            linearLayout.addView(view);
        }

        View view3 = addInclude();
        add_title.setText("确认完成");
        add_time.setText(getCurrentTime());
        add_msg.setText("您已确认任务完成，请给与评价：");
        // Only the closing row shows its buttons; the right one is hidden and the left one becomes
        // the evaluate button.
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("给TA评价");
        linearLayout.addView(view3);
    }

    /**
     * Inflates one state row, points the shared add_* fields at its views and registers this
     * fragment as their click listener. Earlier rows keep their listeners but are no longer
     * reachable through the fields.
     */
    private View addInclude() {
        View includeTaskState = getActivity().getLayoutInflater().inflate(
                R.layout.include_task_state, null);
        add_bottom_linear = includeTaskState.findViewById(R.id.lin_taskState_btns);
        add_title = (TextView) includeTaskState.findViewById(R.id.tv_taskState_title);
        add_time = (TextView) includeTaskState.findViewById(R.id.tv_taskState_time);
        add_msg = (TextView) includeTaskState.findViewById(R.id.tv_taskState_msg);
        add_disagree = (TextView) includeTaskState.findViewById(R.id.tv_taskState_deny);
        add_left = (TextView) includeTaskState.findViewById(R.id.tv_taskState_left);
        add_right = (TextView) includeTaskState.findViewById(R.id.tv_taskState_right);
        add_disagree.setOnClickListener(this);
        add_left.setOnClickListener(this);
        add_right.setOnClickListener(this);
        return includeTaskState;
    }

    @Override
    public void onClick(View v) {
        // Deny in any row opens the complaint screen, and the left button opens evaluation with
        // the task id under "id". The avatar opens user details only once a successful parse has
        // set userID.
        switch (v.getId()) {
            case R.id.tv_taskState_deny:
                Intent intent = new Intent(getActivity(), ComplainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_taskState_left:
                Intent intent1 = new Intent(getActivity(), EvalauteActivity.class);
                intent1.putExtra("id", getTaskId);
                startActivity(intent1);
                break;
            case R.id.iv_head2:
                //点击头像事件
                if (userID != null) {
                    Intent intent3 = new Intent(getActivity(), UserDetailsActivity.class);
                    intent3.putExtra("memberId", userID);
                    startActivity(intent3);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task id is read once from the arguments; without it onResume never loads anything.
        if (getArguments() != null) {
            getTaskId = getArguments().getString("taskId");
        }
    }

    @Override
    public void onResume() {
        // 更新数据
        super.onResume();
        // Reloads on every resume, so coming back from the evaluation or complaint screen
        // refreshes the rows.
        if (getTaskId != null) {
            getTaskStateApply();
        }
    }

    /**
     * Posts the user id, task id and state "1"; the "getTaskStateApply" tag routes the reply to
     * parsonTaskStateResult. MyApplication.loginUser must already be set.
     */
    private void getTaskStateApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("state", "1");
        uploadByxUtils(params, "http://api.example/Admin/Interface/task_status", "getTaskStateApply");

    }


    /**
     * Any exception while parsing is printed and no message is sent, so the screen keeps whatever
     * it showed before.
     */
    private void parsonTaskStateResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                userBean = new UserInfoBean();
                JSONObject userinfo = obj.optJSONObject("userinfo");
                userName = userinfo.optString("person_name");
                userCharge = userinfo.optString("charge");
                userImage = userinfo.optString("person_img");
                userID = userinfo.optString("userid");
                JSONObject orderinfo = obj.optJSONObject("orderinfo");
                orderID = orderinfo.optString("orderid");
                receiveOrderId = orderinfo.optString("receiveOrderId");
                orderState = orderinfo.optString("orderstate");
                // optString returns "" rather than null, so a missing state still reaches
                // parseInt; it throws there, and the catch below applies.
                if (orderState != null) {
                    currentState = Integer.parseInt(orderState);
                }
                orderStateBeanList.clear();
                JSONArray taskinfo = obj.optJSONArray("taskinfo");
                if (taskinfo != null && taskinfo.length() > 0) {
                    for (int i = 0; i < taskinfo.length(); i++) {
                        OrderStateBean bean = new OrderStateBean();
                        JSONObject json = taskinfo.optJSONObject(i);
                        Gson gson = new Gson();
                        // Each array element is turned back into text and mapped onto
                        // OrderStateBean by field name, supplying the title, msg and time the rows
                        // display.
                        bean = gson.fromJson(json.toString(), OrderStateBean.class);
                        orderStateBeanList.add(bean);
                    }
                }
                // Sent only after every field above is set, so the Handler reads a complete
                // result.
                myHandler.sendEmptyMessage(ORDER_STATE_OK);

            } else {
                System.out.println("=====11111111======");
                // The server's message is kept, and the failure code switches the screen to the
                // placeholder.
                resultInfo = obj.optString("info");
                myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XUtils上传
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
                // The toast needs an attached activity, so it is skipped after the fragment
                // detaches.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dispatches on the tag given to uploadByxUtils. The two action tags share one parser, and an
     * unknown tag is silently ignored.
     */
    protected void parsonJson(String result, String type) {

        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        } else if ("getTaskStateApply".equals(type)) {
            parsonTaskStateResult(result);
        } else if ("doAgreeCompleteApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    String resultInfo2;

    /**
     * A "1" result posts 71, which reloads the state; anything else stores "info" and posts 70 to
     * show it.
     */
    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(71);
            } else {
                resultInfo2 = obj.optString("info");
                myHandler.sendEmptyMessage(70);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateTopView() {
        topView.setVisibility(View.VISIBLE);
        nodate.setVisibility(View.GONE);
        parentLinear.setVisibility(View.VISIBLE);
        name.setText("" + userName);
        charge.setText("" + userCharge);
        // The avatar URL is loaded with the shared Confirg.options display settings.
        ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
    }

    /**
     * Failure hides the whole content area, including the top card and rows, and shows only the
     * placeholder.
     */
    private void updateView() {
        nodate.setVisibility(View.VISIBLE);
        parentLinear.setVisibility(View.GONE);
    }

    /**
     * Only state 5 rebuilds the rows; any other state leaves the rows from the previous draw in
     * place.
     */
    private void updateStateView(int state) {
        switch (state) {
            case 5:
                addPrepareToApprise(linearLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getTaskStateApply();
        // 3秒后停止刷新动画
        myHandler.postDelayed(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * The dialog is created on first use and reused by every later request.
     */
    private void showDialog() {
        if (dialog == null) {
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
        // The dialog is dismissed before the fragment goes away so it does not outlive the screen.
        closeDialog();
        super.onDestroy();
    }
}
