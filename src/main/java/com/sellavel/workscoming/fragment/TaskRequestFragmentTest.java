/*
 * Shows one task's request screen: a header with the other user's name, charge and avatar, a
 * vertical list of state rows, and action buttons whose effect depends on the numeric order state.
 * A load starts in onResume or on pull-to-refresh: getTaskStateApply posts through uploadByxUtils,
 * parsonJson routes the reply by its tag, and parsonTaskStateResult fills the shared fields and
 * list before a handler message triggers updateTopView and updateStateView. Action buttons post to
 * other endpoints through the same helper, and a successful reply triggers a fresh state load.
 * currentState, receiveOrderId and resultInfo are shared across these steps, so actions rely on a
 * state load having finished first.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.sellavel.workscoming.activity.EvalauteActivity;
import com.sellavel.workscoming.activity.TaskDelayActivity;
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
 * Implementing both listener interfaces lets every button, every inflated state row and the swipe
 * gesture call back into this single instance.
 */
public class TaskRequestFragmentTest extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View view;
    /**
     * Bound only by addTaskDelayView and read by onActivityResult after the delay screen returns.
     */
    private TextView delay_title, delay_time, delay_msg, delay_continue, delay_cancel;
    private LinearLayout linearLayout;
    private View add_bottom_linear;
    /**
     * Point at the widgets of the row most recently inflated by addInclude; each call rebinds
     * them, so earlier rows can no longer be reached through these fields.
     */
    private TextView add_title, add_time, add_msg, add_left, add_right, add_deny;
    private TextView btn_cancel, btn_finish;

    /**
     * Request code for TaskDelayActivity, matched again in onActivityResult.
     */
    private static final int CODE_CONTINUE = 0x6f;  //申请延期

    /**
     * Handler message codes for the state load; they differ from REQUEST_OK and REQUEST_ERROR, so
     * one switch in myHandler handles all four.
     */
    private static final int ORDER_STATE_FAILED = 0x122;
    private static final int ORDER_STATE_OK = 0x123;
    private View topView, parentLinear, nodate;
    private ImageView head, iv_nodate;
    private TextView name, charge;
    /**
     * Server "info" text from the latest reply that carried one; it is not cleared between
     * requests and is what the handler toasts.
     */
    private String resultInfo;
    private String userName;
    private String userCharge;
    private String userImage;
    private String userID;
    private String orderID;
    private String orderState;
    protected Dialog dialog;
    private String getTaskId;

    private TextView tv_nodate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String taskType;

    /**
     * Numeric orderstate from the latest successful load; onClick passes it to the button
     * handlers, so the same button id acts differently per state.
     */
    private int currentState = 0; // 申请状态

    /**
     * History rows from the server's "taskinfo" array, replaced on each successful load.
     */
    private List<OrderStateBean> orderStateBeanList = new ArrayList<OrderStateBean>();

    private UserInfoBean userBean;
    /**
     * Sent as "receiveId" by every action request and set only by a state load.
     */
    private String receiveOrderId;
    private ScrollView scrollView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "taskId" argument is required for any loading; onResume checks it before requesting.
        if (getArguments() != null) {
            getTaskId = getArguments().getString("taskId");
            taskType = getArguments().getString("taskType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_task_request2, container, false);
        // initView must run before any handler message arrives, since every update writes into the
        // views it binds.
        initDate();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including first display and return from the evaluation or
        // user-details screen, so the state shown follows changes made elsewhere.
        if (getTaskId != null) {
            getTaskStateApply();
        }
    }

    private void initDate() {
    }

    private void initView() {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        linearLayout = (LinearLayout) view
                .findViewById(R.id.lin_task_delay_state2);

        // Makes the cancel/finish button bar visible; addCancelAccept later hides the cancel
        // button.
        view.findViewById(R.id.linear_request2_btns).setVisibility(View.VISIBLE);

        btn_cancel = (TextView) view.findViewById(R.id.tv_taskMessage_cancel2);
        btn_finish = (TextView) view.findViewById(R.id.tv_taskMessage_finish2);

        btn_cancel.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        name = (TextView) view.findViewById(R.id.tv_name2);
        charge = (TextView) view.findViewById(R.id.tv_money2);
        head = (ImageView) view.findViewById(R.id.iv_head2);
        // Tapping the avatar opens user details only once a load has set userID.
        head.setOnClickListener(this);

        // 为SwipeRefreshLayout设置监听事件
        // 刷新监听
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Background colour of the refresh spinner.
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 仅在滚动到顶部时允许下拉刷新
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Pull-to-refresh is enabled only while the scroll view is at the top, so
                        // dragging down inside scrolled content scrolls instead of starting a
                        // reload.
                        swipeRefreshLayout
                                .setEnabled(scrollView.getScrollY() == 0);
                    }
                });

        topView = view.findViewById(R.id.include_request_item2);
        // Header stays hidden until updateTopView shows it after the first successful load.
        topView.setVisibility(View.GONE);

        parentLinear = view.findViewById(R.id.linear_request_parent);
        nodate = view.findViewById(R.id.order_request1_nodata);

        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("暂无数据");
        // The empty-data placeholder stays hidden until a load reports failure through updateView.
        nodate.setVisibility(View.GONE);

    }

    private String getCurrentTime() {

        // MONTH is zero-based, hence the +1; with MONTH 6, day 3, hour 14 and minute 5 the text is
        // "7-3 14:5", with no zero padding.
        String addTime = (Confirg.MYCALENDAR.get(Calendar.MONTH) + 1) + "-"
                + Confirg.MYCALENDAR.get(Calendar.DAY_OF_MONTH) + " "
                + Confirg.MYCALENDAR.get(Calendar.HOUR_OF_DAY) + ":"
                + Confirg.MYCALENDAR.get(Calendar.MINUTE);
        return addTime;
    }

    /**
     * 申请完成 等待自己确认
     *
     * @param linearLayout2
     */
    private void addTaskConfirmToFinished(LinearLayout linearLayout2) {
        // addInclude must be called first because it rebinds the add_* fields to the new row's
        // widgets.
        View view2 = addInclude();
        add_title.setText("申请任务完成");
        add_time.setText(getCurrentTime());
        add_msg.setText(userName + "申请完成任务，请验收并确认");

        // Left button confirms and evaluates, the deny button files a complaint and the right one
        // is hidden; onClick routes both through currentState 4.
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("确认并评价");
        add_deny.setVisibility(View.VISIBLE);
        add_deny.setText("投诉");
        // Appended after the history rows that addStateView has just rebuilt.
        linearLayout2.addView(view2);
    }

    /**
     * 确认完成，待评价
     */
    private void addPrepareToApprise(LinearLayout linearLayout2) {
        // Row for state 5; its left button opens the evaluation screen through doBtnLeftClicked.
        View view3 = addInclude();
        add_title.setText("确认完成");
        add_time.setText(getCurrentTime());
        add_msg.setText("您已确认任务完成，请给与评价：");

        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("给TA评价");

        linearLayout2.addView(view3);
    }

    /**
     * 任务完成，显示订单状态流程
     */
    private void addTaskFinished(LinearLayout linearLayout2) {
        // Clears and rebuilds from orderStateBeanList, one row per entry, the same rows
        // addStateView produced just before.
        linearLayout2.removeAllViews();
        for (int i = 0; i < orderStateBeanList.size(); i++) {

            View view = addInclude();
            add_title.setText(orderStateBeanList.get(i).getTitle());
            add_msg.setText(orderStateBeanList.get(i).getMsg());
            add_time.setText(orderStateBeanList.get(i).getTime());

            linearLayout2.addView(view);
        }
    }

    /**
     * 投诉，显示订单状态流程
     *
     * @param linearLayout2
     */
    private void addComplain(LinearLayout linearLayout2) {
        // Also rebuilds the history from orderStateBeanList, one row per entry.
        linearLayout2.removeAllViews();
        for (int i = 0; i < orderStateBeanList.size(); i++) {

            View view = addInclude();
            add_title.setText(orderStateBeanList.get(i).getTitle());
            add_msg.setText(orderStateBeanList.get(i).getMsg());
            add_time.setText(orderStateBeanList.get(i).getTime());

            linearLayout2.addView(view);
        }
    }

    /**
     * 任务准备
     *
     * @param linearLayout2
     */
    private void addTaskPrepared(LinearLayout linearLayout2) {
    }

    /**
     * 添加订单状态流程
     *
     * @param linearLayout2
     */
    private void addStateView(LinearLayout linearLayout2) {

        // Cleared first so a reload replaces the rows instead of appending; three "taskinfo"
        // entries give three rows.
        linearLayout2.removeAllViews();

        for (int i = 0; i < orderStateBeanList.size(); i++) {

            // The texts must be set before the next iteration, because the next addInclude call
            // rebinds the add_* fields.
            View view = addInclude();
            add_title.setText(orderStateBeanList.get(i).getTitle());
            add_msg.setText(orderStateBeanList.get(i).getMsg());
            add_time.setText(orderStateBeanList.get(i).getTime());

            linearLayout2.addView(view);

        }
    }

    /**
     * 申请取消
     *
     * @param linearLayout2
     */
    private void addApplyToCancel(LinearLayout linearLayout2) {
        View view = addInclude();
        add_title.setText("申请取消");
        add_time.setText(getCurrentTime());
        add_msg.setText("张三申请取消任务，请选择：");

        // Only the left and deny buttons are shown; the right one stays hidden.
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_deny.setVisibility(View.VISIBLE);
        add_deny.setText("不同意");
        add_left.setText("同意并评价");
        linearLayout2.addView(view);
    }

    /**
     * 不同意申请
     *
     * @param linearLayout2
     */
    private void addCancelRefused(LinearLayout linearLayout2) {
        View view = addInclude();
        add_title.setText("不同意申请");
        add_time.setText(getCurrentTime());
        add_msg.setText("您不同意您本次申请，任务继续：");

        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("申请完成");
        linearLayout2.addView(view);
    }

    /**
     * 同意申请 任务状态-取消
     *
     * @param linearLayout2
     */
    private void addCancelAccept(LinearLayout linearLayout2) {
        View view = addInclude();
        add_title.setText("同意申请");
        add_msg.setText("您已同意您本次申请，任务取消。");
        // Hides the top-level cancel button as well as adding the row.
        btn_cancel.setVisibility(View.GONE);
        linearLayout2.addView(view);
    }

    /**
     * 加载一条任务状态布局
     */
    private View addInclude() {
        // Inflated with no parent, so the row takes default layout params when addView attaches it
        // to the LinearLayout.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.include_task_state, null);
        add_bottom_linear = view.findViewById(R.id.lin_taskState_btns);
        add_title = (TextView) view.findViewById(R.id.tv_taskState_title);
        add_time = (TextView) view.findViewById(R.id.tv_taskState_time);
        add_msg = (TextView) view.findViewById(R.id.tv_taskState_msg);

        add_left = (TextView) view.findViewById(R.id.tv_taskState_left);
        add_right = (TextView) view.findViewById(R.id.tv_taskState_right);
        add_deny = (TextView) view.findViewById(R.id.tv_taskState_deny);

        // Every row registers the same listener and shares the same ids, so a click tells onClick
        // only which kind of button was pressed, not which row it came from.
        add_left.setOnClickListener(this);
        add_right.setOnClickListener(this);
        add_deny.setOnClickListener(this);

        return view;
    }

    /**
     * 任务延期状态
     *
     * @param linearLayout
     */

    private void addTaskDelayView(LinearLayout linearLayout) {
        // Inflates the delay row and binds the delay_* fields and their click listeners.
        View view2 = getActivity().getLayoutInflater().inflate(
                R.layout.include_task_delay, null);
        delay_title = (TextView) view2.findViewById(R.id.tv_taskDelay_title);
        delay_time = (TextView) view2.findViewById(R.id.tv_taskDelay_time);
        delay_msg = (TextView) view2.findViewById(R.id.tv_taskDelay_msg);

        delay_continue = (TextView) view2
                .findViewById(R.id.tv_taskDelay_continue);
        delay_cancel = (TextView) view2.findViewById(R.id.tv_taskDelay_cancel);

        delay_continue.setOnClickListener(this);
        delay_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; row buttons share ids across rows, so their meaning comes from
        // currentState.
        switch (v.getId()) {
            case R.id.tv_taskMessage_cancel2:
                // The counter lets a cancel request go out at most once per fragment instance,
                // whatever the server answers.
                if (cancelApplyCount == 0) {
                    doCancelOrderApply();
                    cancelApplyCount++;
                }
                break;
            case R.id.tv_taskMessage_finish2:
                // 点击 请求完成；
                doCompleteApply();
                break;

            case R.id.iv_head2:
                if (userID != null) {
                    // 跳转到用户详情...
                    Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
                    intent.putExtra("memberId", userID);
                    startActivity(intent);
                }
                break;

            case R.id.tv_taskDelay_continue:
                // 继续进行 跳转到 申请延期界面
                Intent intent2 = new Intent(getActivity(), TaskDelayActivity.class);
                // The result comes back through onActivityResult with CODE_CONTINUE.
                startActivityForResult(intent2, CODE_CONTINUE);
                break;

            case R.id.tv_taskState_deny:
                // 点击 投诉
                doBtnDenyClicked(currentState);
                break;
            case R.id.tv_taskState_left:
                // 点击 确认并评价；
                doBtnLeftClicked(currentState);
                break;
            case R.id.tv_taskState_right:
                // 点击 不同意
                doBtnDisagreeClicked(currentState);
                break;
        }
    }

    /**
     * 第三个按钮点击 申请不同意、投诉、
     *
     * @param currentState
     */
    private void doBtnDisagreeClicked(int currentState) {
        // Only state 4 acts; a press in any other state is ignored.
        switch (currentState) {
            case 4:// 申请完成 待确认
                doComplaintApply();
                break;
        }
    }

    /**
     * 第二个按钮点击 投诉、
     *
     * @param currentState
     */
    private void doBtnDenyClicked(int currentState) {
        switch (currentState) {
            case 4:// 申请完成 待确认 投诉
                doComplaintApply();
                break;
        }
    }

    /**
     * 第一个按钮点击
     *
     * @param state
     */
    public void doBtnLeftClicked(int state) {
        // State 3 calls addTaskPrepared, state 4 posts the completion agreement, state 5 opens the
        // evaluation screen with the task id under "id"; other states do nothing.
        switch (state) {
            case 3://  任务中
                addTaskPrepared(linearLayout);
                break;
            case 4:// 申请完成 待确认
                doAgreeCompleteApply();//确认并评价
                break;
            case 5:// 预备评价 去评价
                // 跳到评价界面
                Intent intent = new Intent(getActivity(), EvalauteActivity.class);
                intent.putExtra("id", getTaskId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the delay row is relabelled whatever result code the
        // delay screen returned.
        switch (requestCode) {
            case CODE_CONTINUE:// 延期
                delay_title.setText("任务已延期");
                // Html.fromHtml renders the date in the given colour and in bold inside the
                // TextView.
                String text = "本次任务已延期至<font color='#53cac4'><b>07-03 14:00</b></font>";
                delay_msg.setText(Html.fromHtml(text));
                delay_continue.setVisibility(View.GONE);
                delay_cancel.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 获取任务状态
     */
    private void getTaskStateApply() {

        // Posts the logged-in user's id, the task id and a constant state value of "1".
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("state", "1");

        // The tag "getTaskStateApply" makes parsonJson send the reply to parsonTaskStateResult.
        uploadByxUtils(params, "http://api.example/Admin/Interface/task_status", "getTaskStateApply");

    }

    private void parsonTaskStateResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Only the string "1" counts as success; a missing "result" key yields "" from
            // optString and takes the failure branch.
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {

                userBean = new UserInfoBean();
                // 解析 用户信息
                JSONObject userinfo = obj.optJSONObject("userinfo");
                // A reply without "userinfo" makes this throw, and the catch below swallows it.
                userName = userinfo.optString("person_name");
                userCharge = userinfo.optString("charge");
                userImage = userinfo.optString("person_img");
                userID = userinfo.optString("userid");

                // 解析订单信息 及状态
                JSONObject orderinfo = obj.optJSONObject("orderinfo");
                orderID = orderinfo.optString("orderid");
                receiveOrderId = orderinfo.optString("receiveOrderId");
                orderState = orderinfo.optString("orderstate");
                if (orderState != null) {
                    // A non-numeric orderstate throws NumberFormatException into the catch, so no
                    // handler message is sent and the screen keeps its previous content.
                    currentState = Integer.parseInt(orderState);
                }

                // Cleared before refilling, so an absent or empty "taskinfo" leaves an empty list
                // and addStateView then clears the history area.
                orderStateBeanList.clear();

                // 解析 状态流程
                JSONArray taskinfo = obj.optJSONArray("taskinfo");
                if (taskinfo != null && taskinfo.length() > 0) {

                    for (int i = 0; i < taskinfo.length(); i++) {
                        OrderStateBean bean = new OrderStateBean();
                        JSONObject json = taskinfo.optJSONObject(i);
                        // Gson maps each array element onto OrderStateBean by its field names.
                        Gson gson = new Gson();
                        bean = gson.fromJson(json.toString(),
                                OrderStateBean.class);
                        orderStateBeanList.add(bean);
                    }
                }
                // The view update runs in myHandler.handleMessage, which first checks that the
                // fragment is still attached.
                myHandler.sendEmptyMessage(ORDER_STATE_OK);

            } else {
                resultInfo = obj.optString("info");
                myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请完成
     */
    private void doCompleteApply() {
        // Like the other action requests it sends the user id, the task id and the receiveOrderId
        // from the last state load.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);

        uploadByxUtils(params, "http://api.example/Admin/Interface/apply_complate_task", "doCompleteApply");
    }

    /**
     * 同意确认完成
     */
    private void doAgreeCompleteApply() {
        // Sent when the left button is pressed in state 4.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://api.example/Admin/Interface/aggree_complate_task", "doAgreeCompleteApply");
    }

    /**
     * 投诉
     */
    private void doComplaintApply() {
        // Reached from the deny or right button in state 4.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);

        uploadByxUtils(params, "http://api.example/Admin/Interface/complaint", "doComplaintApply");
    }

    /**
     * 申请取消
     */
    private void doCancelOrderApply() {

        // Reached only through the guarded cancel button in onClick.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);

        uploadByxUtils(params, "http://api.example/Admin/Interface/cancel_order_after_agree", "doCancelOrderApply");
    }

    /**
     * 不同意
     */
    private void doDisagreeCancelOrderApply() {

        // Same three parameters as the other action requests.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);

        uploadByxUtils(params, "http://api.example/Admin/Interface/disagree_cancel_order", "doDisagreeCancelOrderApply");
    }

    /**
     * 同意
     */
    private void doAgreeCancelOrderApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);

        uploadByxUtils(params, "http://api.example/Admin/Interface/agree_cancel_order", "doAgreeCancelOrderApply");
    }

    /***
     * 请求网络
     */
    private String TAG = "TaskRequestFragment2";

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        // A new HttpUtils is created per request; the loading dialog is shown before sending and
        // closed in both callbacks.
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                // Logs the raw response body to standard output before parsing.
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
                // Transport failures take the same REQUEST_ERROR toast path as rejected replies.
                myHandler.sendEmptyMessage(REQUEST_ERROR);
            }
        });
    }

    /**
     * The state answer fills the screen; each action's answer is toasted on failure and reloads
     * the state on success. For any other tag the response is discarded after the dialog closes.
     */
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        } else if ("getTaskStateApply".equals(type)) {
            parsonTaskStateResult(result);
        } else if ("doAgreeCompleteApply".equals(type) || "doCompleteApply".equals(type)
                || "doCancelOrderApply".equals(type) || "doComplaintApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // Success sends REQUEST_OK, whose handler reloads the task state so the rows reflect
            // the action just taken.
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(REQUEST_OK);

            } else {
                // When "info" is absent, resultInfo keeps whatever an earlier reply stored.
                if (obj.has("info"))
                    resultInfo = obj.optString("info");
                myHandler.sendEmptyMessage(REQUEST_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求网络的相应码
     */
    private static final int REQUEST_OK = 71;// 通用

    private static final int REQUEST_ERROR = 70;
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // an answer that comes after the fragment has left its screen has nothing to update
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case REQUEST_OK:
                    // On success a toast appears only if resultInfo was set by some reply.
                    if (resultInfo != null)
                        Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();

                    // Every successful action is followed by a fresh state load.
                    getTaskStateApply();
                    break;
                case REQUEST_ERROR:
                    Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
                    break;

                case ORDER_STATE_FAILED:
                    // 解析失败
                    updateView();
                    break;
                case ORDER_STATE_OK:
                    // The header is filled first, then the state rows are rebuilt for the loaded
                    // state.
                    updateTopView();
                    updateStateView(currentState);
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Counts cancel requests sent by the top cancel button; onClick checks it before sending.
     */
    int cancelApplyCount = 0;

    private void updateTopView() {

        // Shows the header and content and hides the placeholder in case an earlier load had
        // failed.
        topView.setVisibility(View.VISIBLE);
        nodate.setVisibility(View.GONE);
        parentLinear.setVisibility(View.VISIBLE);
        name.setText("" + userName);
        charge.setText("" + userCharge);
        // ImageLoader fetches and sets the avatar asynchronously using the display options from
        // Confirg.
        ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
    }

    private void updateView() {
        // 显示无数据图标
        nodate.setVisibility(View.VISIBLE);
        // Hides the whole content area, header and rows included.
        parentLinear.setVisibility(View.GONE);
    }

    private void updateStateView(int state) {

        // The history rows are always rebuilt first; states 4 and 5 then append an action row, 0
        // to 3 call addTaskPrepared, 6 and 12 rebuild the history again, and any other value
        // leaves only the history.
        addStateView(linearLayout);
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:// 服务中
                addTaskPrepared(linearLayout);
                break;
            case 4:// 申请完成 待确认
                // 去确认 去评价
                addTaskConfirmToFinished(linearLayout);
                break;
            case 5:// 预备评价 去评价
                // 去评价
                addPrepareToApprise(linearLayout);
                break;
            case 6:// 任务完成 不需要操作
                addTaskFinished(linearLayout);
                break;
            case 12:
                addComplain(linearLayout);
                break;
        }
    }

    /**
     * 刷新数据，下拉执行
     */
    @Override
    public void onRefresh() {
        getTaskStateApply();
        // The spinner is hidden after a fixed 3000 ms, whenever the response actually arrives; the
        // Runnable is posted to myHandler, so handleMessage does not see it.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏刷新进度条
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000); //3秒后执行
    }

    /**
     * 显示 加载 页
     */
    private void showDialog() {
        // Created lazily on first use and reused for every later request.
        if (dialog == null)
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        dialog.show();
    }

    /**
     * 关闭加载页
     */
    private void closeDialog() {
        // Safe to call before any dialog exists; it only dismisses one that was created.
        if (dialog != null)
            dialog.dismiss();
    }
}
