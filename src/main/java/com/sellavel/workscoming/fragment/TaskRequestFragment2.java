/*
 * Drives the in-progress screen for a reward task's order: it loads the order status from the
 * server and renders it as a header and a timeline. onResume and pull-to-refresh both post to the
 * status endpoint. The JSON reply fills the user and order fields and orderStateBeanList, then a
 * Handler message rebuilds the header and the timeline rows. Each button posts its own request
 * through uploadByxUtils, tagged with a type string that parsonJson uses to route the reply. A
 * successful action re-fetches the status. currentState, taken from the last status reply, decides
 * what the timeline's row buttons do.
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
 * A simple {@link Fragment} subclass.
 * 悬赏任务-2 接單人進行中的頁面
 */
public class TaskRequestFragment2 extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private TextView btn_cancel;
    private ScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView btn_finish;
    private ImageView head;
    private TextView name;
    private TextView charge;
    private View add_bottom_linear;
    private TextView add_title;
    private TextView add_time;
    private TextView add_msg;
    private TextView add_left;
    private TextView add_right;
    private TextView add_deny;
    private TextView delay_title;
    private TextView delay_time;
    private TextView delay_msg;
    private TextView delay_continue;
    private TextView delay_cancel;
    private LinearLayout linearLayout;
    /**
     * Request code for TaskDelayActivity; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int CODE_CONTINUE = 111;
    private View topView;
    /**
     * Read from the "taskId" argument in onCreate; while it is null, onResume sends no status
     * request.
     */
    private String getTaskId;
    /**
     * Holds the server's "info" text from the most recent reply that set it. It is not cleared
     * between requests, and the Handler shows it in toasts.
     */
    private String resultInfo;
    private View parentLinear;
    private View nodate;
    private UserInfoBean userBean;//接受服务器的用户信息
    private String userName;//服务器返回的接單人的昵称
    private String userCharge;
    private String userImage;
    /**
     * Sent as "receiveId" with every action request; it is only filled once a status reply has
     * been parsed.
     */
    private String receiveOrderId;
    /**
     * Filled from the status reply; until then, taps on the head image are ignored.
     */
    private String userID;
    private String orderID;
    private String orderState;
    /**
     * Order state parsed from "orderstate". The initial 0 adds no action row, and row-button
     * clicks do nothing until a real state of 3, 4 or 5 arrives.
     */
    private int currentState = 0;//初始状态码
    /**
     * Rebuilt on every successful status reply and drawn as one timeline row per entry by
     * addStateView.
     */
    private List<OrderStateBean> orderStateBeanList = new ArrayList<>();
    private ImageView iv_nodate;//空界面显示
    private TextView tv_nodate;//空界面显示
    /**
     * Handler message codes: the first two are for action replies and the last two are for the
     * status reply.
     */
    private static final int MSG_FAILD = 70;
    private static final int MSG_APPLY_OK = 71;
    private static final int ORDER_STATE_FAILED = 0X122;
    private static final int ORDER_STATE_OK = 0X123;
    /**
     * Set to 1 after the first cancel tap, which blocks further cancel requests. Only MSG_FAILD
     * resets it to 0, so a successful cancel keeps the button inert.
     */
    int cancelApplyCount = 0;//用于取消订单的一个状态判断
    private String TAG = "TaskRequestFragment2";

    public TaskRequestFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_task_request2, container, false);
        // initDate is empty, so initView does all the setup. Both must run before the view is
        // returned, because later callbacks use the widgets found here.
        initDate();
        initView();
        return view;
    }

    private void initDate() {
    }

    private void initView() {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
        // The action-button bar is forced visible here; the header stays hidden until a status
        // reply arrives.
        view.findViewById(R.id.linear_request2_btns).setVisibility(View.VISIBLE);
        btn_cancel = (TextView) view.findViewById(R.id.tv_taskMessage_cancel2);
        btn_finish = (TextView) view.findViewById(R.id.tv_taskMessage_finish2);
        btn_cancel.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.tv_name2);
        charge = (TextView) view.findViewById(R.id.tv_money2);
        head = (ImageView) view.findViewById(R.id.iv_head2);
        head.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The listener runs on every scroll of the ScrollView's tree.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only at scroll position 0. Otherwise a downward drag
                // in the middle of the content would trigger a refresh instead of scrolling up.
                swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
        topView = view.findViewById(R.id.include_request_item2);
        // The header and the empty view both start hidden; the Handler shows one of them after the
        // first status reply.
        topView.setVisibility(View.GONE);
        parentLinear = view.findViewById(R.id.linear_request_parent);
        nodate = view.findViewById(R.id.order_request1_nodata);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("暂无数据");
        nodate.setVisibility(View.GONE);
    }

    /**
     * 获取现在的时间并格式化
     */
    private String getCurrentTime() {
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 5 March at
        // 09:07 becomes "3-5 9:7". The value comes from the shared Confirg.MYCALENDAR, not from a
        // fresh instance.
        String addTime = (Confirg.MYCALENDAR.get(Calendar.MONTH) + 1) + "-" + Confirg.MYCALENDAR.get(Calendar.DAY_OF_MONTH) + " " + Confirg.MYCALENDAR.get(Calendar.HOUR_OF_DAY) + ":" + Confirg.MYCALENDAR.get(Calendar.MINUTE);
        return addTime;
    }

    /**
     * 添加状态显示界面
     * 申请完成还是已确认完成
     */
    private void addTaskConfirmToFinished(LinearLayout linearLayout) {
        // Adds the state-4 action row. Its left button ("confirm and evaluate") and deny button
        // ("complaint") go through onClick, which dispatches on currentState. The right button is
        // hidden.
        View view = addInclude();
        add_title.setText("申请任务完成");
        add_time.setText(getCurrentTime());
        add_msg.setText(userName + "申请完成任务，请验收并确认");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("确认并评价");
        add_deny.setVisibility(View.VISIBLE);
        add_deny.setText("投诉");
        linearLayout.addView(view);
    }

    /**
     * Adds the state-5 row; its left button opens EvalauteActivity through doBtnLeftClicked.
     */
    private void addPrepareToApprise(LinearLayout linearLayout) {
        View view = addInclude();
        add_title.setText("确认完成");
        add_time.setText(getCurrentTime());
        add_msg.setText("您已确认任务完成，请给与评价：");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("给TA评价");
        linearLayout.addView(view);

    }

    /**
     * 系统设置任务准备中
     */
    private void addTaskPrepared(LinearLayout linearLayout) {
    }

    /**
     * Clears the whole container first, so repeated refreshes do not stack duplicate rows. Each
     * entry gets a fresh row whose title, message and time come from the bean.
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
     * Builds a cancel-request row with an agree button and a deny button. Both route through
     * onClick with the same ids as the other rows.
     */
    private void addApplyToCancel(LinearLayout linearLayout) {
        View view = addInclude();
        add_title.setText("申请取消");
        add_time.setText(getCurrentTime());
        add_msg.setText("张三申请取消任务，请选择：");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_deny.setVisibility(View.VISIBLE);
        add_deny.setText("不同意");
        add_left.setText("同意并评价");
        linearLayout.addView(view);
    }

    /**
     * Builds a "refused" row whose only visible button is the left one.
     */
    private void addCancelRefused(LinearLayout linearLayout) {
        View view = addInclude();
        add_title.setText("不同意申请");
        add_time.setText(getCurrentTime());
        add_msg.setText("您不同意您本次申请，任务继续：");
        add_bottom_linear.setVisibility(View.VISIBLE);
        add_right.setVisibility(View.GONE);
        add_left.setText("申请完成");
        linearLayout.addView(view);
    }

    /**
     * Besides adding the row, it hides the fragment's own cancel button.
     */
    private void addCancelAccept(LinearLayout linearLayout) {
        View view = addInclude();
        add_title.setText("同意申请");
        add_msg.setText("您已同意您本次申请，任务取消。");
        btn_cancel.setVisibility(View.GONE);
        linearLayout.addView(view);
    }

    /**
     * Each call inflates a new row and points the shared add_* fields at that row's widgets.
     * Callers must fill those fields before calling again, because the next call repoints them.
     * Every row uses the same ids, so a click's effect depends on currentState, not on which row
     * was tapped.
     */
    private View addInclude() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.include_task_state, null);
        add_bottom_linear = view.findViewById(R.id.lin_taskState_btns);
        add_title = (TextView) view.findViewById(R.id.tv_taskState_title);
        add_time = (TextView) view.findViewById(R.id.tv_taskState_time);
        add_msg = (TextView) view.findViewById(R.id.tv_taskState_msg);
        add_left = (TextView) view.findViewById(R.id.tv_taskState_left);
        add_right = (TextView) view.findViewById(R.id.tv_taskState_right);
        add_deny = (TextView) view.findViewById(R.id.tv_taskState_deny);
        add_left.setOnClickListener(this);
        add_right.setOnClickListener(this);
        add_deny.setOnClickListener(this);
        return view;
    }

    /**
     * 添加任务延期
     */
    private void addTaskDelayView(LinearLayout linearLayout) {
        // Inflates the delay row and keeps its widgets in the delay_* fields, which
        // onActivityResult later updates. The row itself is not added to any container here.
        View delay = getActivity().getLayoutInflater().inflate(R.layout.include_task_delay, null);
        delay_title = (TextView) delay.findViewById(R.id.tv_taskDelay_title);
        delay_time = (TextView) delay.findViewById(R.id.tv_taskDelay_time);
        delay_msg = (TextView) delay.findViewById(R.id.tv_taskDelay_msg);
        delay_continue = (TextView) delay.findViewById(R.id.tv_taskDelay_continue);
        delay_cancel = (TextView) delay.findViewById(R.id.tv_taskDelay_cancel);
        delay_continue.setOnClickListener(this);
        delay_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_taskMessage_finish2:
                doCompleteApply();//申请任务完成
                break;
            case R.id.tv_taskMessage_cancel2://接單人的申请取消按钮
                // Only the first tap sends a cancel request; later taps are ignored until a
                // failure resets the counter.
                if (cancelApplyCount == 0) {
                    doCancelOrderApply();
                    cancelApplyCount= cancelApplyCount+1;
                }
                break;
            case R.id.tv_taskDelay_continue:
                // The reply comes back in onActivityResult under CODE_CONTINUE.
                Intent intent = new Intent(getActivity(), TaskDelayActivity.class);
                startActivityForResult(intent, CODE_CONTINUE);//启动并处理回调
                break;
            case R.id.tv_taskState_deny://投诉
                // Deny and right buttons both lead to the complaint request, but only when
                // currentState is 4; in any other state they do nothing.
                doBtnDenyClicked(currentState);
                break;
            case R.id.tv_taskState_left:
                doBtnLeftClicked(currentState);
                break;
            case R.id.tv_taskState_right:
                doBtnDisagreeClicked(currentState);
                break;
            case R.id.iv_head2:
                if (userID != null) {
                    Intent intent1 = new Intent(getActivity(), UserDetailsActivity.class);
                    intent1.putExtra("memberId", userID);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Only state 4 has an effect; other states fall through the switch silently.
     */
    private void doBtnDisagreeClicked(int currentState) {
        switch (currentState) {
            case 4:
                doComplaintApply();//投诉
                break;
        }

    }

    /**
     * Same behaviour as doBtnDisagreeClicked: only state 4 sends a complaint.
     */
    private void doBtnDenyClicked(int currentState) {
        switch (currentState) {
            case 4://投诉申请仲裁
                doComplaintApply();
                break;
        }

    }

    /**
     * 投诉申请仲裁
     */
    private void doComplaintApply() {
        // The complaint sends the same three fields as the other actions. Its "doComplaintApply"
        // tag makes the reply go through parsonJsonResult and then a status re-fetch.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/complaint", "doComplaintApply");//投诉申请仲裁
    }

    /**
     * State 3 calls the empty addTaskPrepared, so nothing visible happens. State 4 posts an
     * agreement that the task is complete. State 5 opens the evaluation screen with the task id
     * under "id".
     */
    public void doBtnLeftClicked(int state) {
        switch (state) {
            case 3://申请中
                addTaskPrepared(linearLayout);
                break;
            case 4://确认完成，同意并评价
                doAgreeCompleteApply();//同意申请完成的
                break;
            case 5://接单人,评价，接單人的评论页面
                Intent intent = new Intent(getActivity(), EvalauteActivity.class);
                intent.putExtra("id", getTaskId);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the delay widgets switch to their extended text
        // however TaskDelayActivity returned. The continue and cancel buttons are then hidden.
        if (requestCode == CODE_CONTINUE) {
            delay_title.setText("任务已延期");
            String text = "本次任务已延期至<font color='#53cac4'>" + "<b>" + "07-03 14:00" + "</b>" + "</font>";
            delay_msg.setText(Html.fromHtml(text));
            delay_continue.setVisibility(View.GONE);
            delay_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here, before any view exists, so onResume can send the first
        // request.
        if (getArguments() != null) {
            getTaskId = getArguments().getString("taskId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //保证参数传过来了再进行网络请求
        if (getTaskId != null) {
            getTaskStateApply();
        }
    }

    /**
     * 获取悬赏任务订单状态
     */
    private void getTaskStateApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        // State "1" is sent as a fixed value with every status request.
        params.addBodyParameter("state", "1");
        uploadByxUtils(params, "http://server.example/Admin/Interface/task_status", "getTaskStateApply");
    }

    /**
     * Reads "result"; only "1" counts as success. Any other value stores "info" and posts
     * ORDER_STATE_FAILED, which shows the empty view.
     */
    private void parsonTaskStateResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                userBean = new UserInfoBean();
                JSONObject userinfo = obj.optJSONObject("userinfo");
                // optJSONObject returns null for a missing "userinfo". The dereference then
                // throws, and the catch turns that into ORDER_STATE_FAILED.
                userName = userinfo.optString("person_name");
                userCharge = userinfo.optString("charge");
                userImage = userinfo.optString("person_img");
                userID = userinfo.optString("userid");

                //获取订单部分息
                JSONObject orderinfo = obj.optJSONObject("orderinfo");
                orderID = orderinfo.optString("orderid");
                receiveOrderId = orderinfo.optString("receiveOrderId");
                orderState = orderinfo.optString("orderstate");
                // optString returns an empty string rather than null for a missing key, so an
                // absent "orderstate" reaches parseInt and throws into the catch.
                if (orderState != null) {
                    currentState = Integer.parseInt(orderState);//获取当前状态
                }
                //接下来解析状态并刷新
                orderStateBeanList.clear();
                JSONArray taskinfo = obj.optJSONArray("taskinfo");
                if (taskinfo != null && taskinfo.length() > 0) {
                    for (int i = 0; i < taskinfo.length(); i++) {
                        OrderStateBean bean = new OrderStateBean();
                        JSONObject json = taskinfo.optJSONObject(i);
                        // Gson maps each array element onto OrderStateBean by field name; a new
                        // Gson is built per element.
                        Gson gson = new Gson();
                        bean = gson.fromJson(json.toString(), OrderStateBean.class);
                        orderStateBeanList.add(bean);
                    }
                }

                // The UI is updated from the Handler rather than from this method.
                myHandler.sendEmptyMessage(ORDER_STATE_OK);//刷新顶部视图控件
            } else {
                resultInfo = obj.optString("info");
                myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
        }
    }

    /**
     * 申请任务完成
     */
    private void doCompleteApply() {
        // Sends the receiver's request to mark the task complete. A "result" of "1" leads to a
        // status re-fetch.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/apply_complate_task", "doCompleteApply");
    }

    /**
     * 同意申请任务结束
     */
    private void doAgreeCompleteApply() {
        // Used by the state-4 left button to agree that the task is complete.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/aggree_complate_task", "doAgreeCompleteApply");
    }

    /**
     * 接單人申请取消订单
     */
    private void doCancelOrderApply() {
        // Triggered once per guarded cancel tap; a failure re-arms the guard through MSG_FAILD.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/cancel_order_after_agree", "doCancelOrderApply");
    }

    /**
     * 接單人不同意发單人取消的申请
     */
    private void doDisagreeCancelOrderApply() {
        // Its type tag is not one of those listed in parsonJson, so a reply to this request is not
        // parsed.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/disagree_cancel_order", "doDisagreeCancelOrderApply");
    }

    /**
     * 接單人同意取消本次订单
     */
    private void doAgreeCancelOrderApply() {
        // Like the disagree request, its type tag is not routed by parsonJson.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("taskId", getTaskId);
        params.addBodyParameter("receiveId", receiveOrderId);
        uploadByxUtils(params, "http://server.example/Admin/Interface/agree_cancel_order", "doAgreeCancelOrderApply");
    }


    /**
     * Creates a new HttpUtils per call and shows the shared loading dialog until either callback
     * closes it. The type string is carried into the callback so parsonJson can pick a parser.
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST
                , url
                , params
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG + "====" + responseInfo.result.toString());
                        // The raw body goes to parsonJson, which hands it to the parser chosen by
                        // the type.
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result, type);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        // On a network failure the user sees resultInfo from an earlier reply, not
                        // this error's message.
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(MSG_FAILD);
                    }
                });
    }

    /**
     * Dispatches on the type tag: the status tag goes to parsonTaskStateResult, and the listed
     * action tags go to parsonJsonResult. Unlisted tags are dropped.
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

    /**
     * A "result" of "1" posts MSG_APPLY_OK, and anything else posts MSG_FAILD. A body that is not
     * valid JSON only prints the exception and posts nothing.
     */
    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(MSG_APPLY_OK);
            } else {
                if (obj.has("info")) {
                    resultInfo = obj.optString("info");
                }
                myHandler.sendEmptyMessage(MSG_FAILD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * constructed the fragment.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached. Without an activity there is no
            // context for the toasts or views, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FAILD:
                    // Failure re-arms the cancel button and toasts the stored info text.
                    cancelApplyCount = 0;
                    Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_APPLY_OK:
                    // Shows any stored info text, then re-requests the status so the timeline
                    // reflects the action just taken.
                    if (resultInfo != null) {
                        Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    //申请完成后开始重新获取网络数据
                    getTaskStateApply();
                    break;
                case ORDER_STATE_FAILED:
                    updateView();
                    break;
                case ORDER_STATE_OK:
                    // Hides the empty view, shows the content, then draws the header and the
                    // timeline for the parsed currentState.
                    nodate.setVisibility(View.GONE);
                    parentLinear.setVisibility(View.VISIBLE);
                    updateTopView();//顶部界面
                    updateStateView(currentState);//刷新状态
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Prefixing with an empty string turns a null name or charge into the text "null" instead of
     * passing null to setText.
     */
    private void updateTopView() {
        topView.setVisibility(View.VISIBLE);
        name.setText("" + userName);
        charge.setText("" + userCharge);
        // The head image loads asynchronously with the shared display options from Confirg.
        ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
    }

    /**
     * Shown when the status request fails to parse or the server returns a non-"1" result.
     */
    private void updateView() {
        nodate.setVisibility(View.VISIBLE);
        parentLinear.setVisibility(View.GONE);
    }

    /**
     * Redraws the history rows first, then appends one action row for the current state.
     */
    private void updateStateView(int state) {
        addStateView(linearLayout);
        // For example, state 4 appends the complete-and-evaluate row, state 5 appends the
        // evaluation row, and states 0–3 or any other value add nothing.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                addTaskPrepared(linearLayout);
                break;
            case 4://发單人申请完成，接單人刷新页面这里需要添加界面
                //添加接單人视图
                addTaskConfirmToFinished(linearLayout);
                break;
            case 5:
                addPrepareToApprise(linearLayout);
                break;
            default:
                break;

        }
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // Sends a new status request.
        getTaskStateApply();
        // The spinner is stopped after a fixed 3000 ms, regardless of when or whether the reply
        // arrives.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Created lazily on first use and reused across requests.
     */
    protected Dialog dialog;

    private void showDialog() {
        // The dialog is built from the current activity on first use only.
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
        // Dismisses any dialog still showing, so a request in flight does not leave it attached to
        // a destroyed screen.
        closeDialog();
        super.onDestroy();
    }
}
