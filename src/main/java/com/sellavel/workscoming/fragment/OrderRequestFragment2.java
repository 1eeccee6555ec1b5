/*
 * Shows the worker's side of one task order. It fetches the order's state and timeline from the
 * server, then draws a header with the other party's name, charge and avatar, one card per
 * timeline entry, and one action card chosen by the numeric order state. Every server call goes
 * through uploadByxUtils, which shows a loading dialog, posts form fields and passes the reply
 * text to parsonJson. Replies become Handler messages, so view changes happen in handleMessage.
 * The screen is rebuilt from a fresh status fetch on every resume, on pull-to-refresh and after
 * any action the server accepts. The add* card builders share the add_* fields, which addInclude
 * repoints to the newest card, so each builder must call addInclude before touching them.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sellavel.workscoming.activity.UserDetailsActivity;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.DisplayUtil;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequestFragment2 extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Handler message codes for the task-status reply: failure shows the empty placeholder,
	 * success redraws the header and the timeline.
	 */
	private static final int ORDER_STATE_FAILED = 290;
	private static final int ORDER_STATE_OK = 291;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollView;
	private LinearLayout linearLayout;
	private TextView cancel22;
	private TextView btn_cancel, btn_finish;
	private TextView name, charge;
	private ImageView head;
	private RelativeLayout rel_botttom;
	private View nodate, view;
	private TextView tv_nodate;
	private ImageView iv_nodate;

	/** 当前任务的状态 */
	private int currentState = 0;
	/**
	 * Filled only by parsonTaskStateResult; orderState is the raw string that becomes
	 * currentState.
	 */
	private String userName, userCharge, userImage, orderID, orderState, userID;
	/**
	 * getOrderId and getUserId come from the fragment arguments. receiveOrderId comes from the
	 * status reply and is sent with the complete and cancel requests.
	 */
	private String getOrderId, getUserId, receiveOrderId;
	/**
	 * The add_* views always belong to the card most recently inflated by addInclude, not to any
	 * earlier card.
	 */
	private View bottomBtns, add_bottom_linear, topView, parentLinear;
	private TextView add_title, add_time, add_msg, add_left, add_right;
	/**
	 * Timeline entries from the last successful status reply; getCurrentTime reads the last one.
	 */
	private List<OrderStateBean> orderStateBeanList = new ArrayList<OrderStateBean>();
	/** 返回前台的提示 */
	private String resultInfo;
	private UserInfoBean userBean;
	/**
	 * Created lazily on first use and then reused for every request.
	 */
	protected Dialog dialog;
	private String TAG = "OrderRequestFragment2";

	/**
	 * Codes 70 and 71 come from action replies and network failures; the state codes come from the
	 * task-status reply.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; without this check the
			// Toast and view calls would fail.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case ORDER_STATE_FAILED:
				// 请求失败，显示无数据
				updateView();
				break;
			case ORDER_STATE_OK:
				// 请求成功
				updateTopView();
				updateStateView(currentState);
				break;
			// Error path: shows the server's info text, or the fixed network-failure text set in
			// onFailure.
			case 70:
				// 返回错误提示
				if (resultInfo != null) {
					Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
				}
				break;
			// After an accepted action the status is fetched again, so the action card matches the
			// server's new state.
			case 71:
				// 操作成功，刷新界面
				if (resultInfo != null) {
					Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
				}
				getTaskStateApply();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments getOrderId stays null and is sent that way in every request.
		if (getArguments() != null) {
			getOrderId = getArguments().getString("orderId");
			getUserId = getArguments().getString("userId");

			System.out.println("OrderRequestFragment2====getOrderId:===" + getOrderId + "\ngetUserId===" + getUserId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_task_request2, container, false);
		initDate();
		initView();
		return view;
	}

	private void initDate() {

	}

	/**
	 * Binds the views and hides the header, the button row and the placeholder until the first
	 * status reply decides which to show.
	 */
	private void initView() {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);

		btn_cancel = (TextView) view.findViewById(R.id.tv_taskMessage_cancel2);
		btn_finish = (TextView) view.findViewById(R.id.tv_taskMessage_finish2);
		btn_cancel.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

		name = (TextView) view.findViewById(R.id.tv_name2);
		charge = (TextView) view.findViewById(R.id.tv_money2);
		head = (ImageView) view.findViewById(R.id.iv_head2);
		head.setOnClickListener(this);
		bottomBtns = view.findViewById(R.id.linear_request2_btns);
		bottomBtns.setVisibility(View.GONE);

		cancel22 = (TextView) view.findViewById(R.id.tv_taskMessage_cancel22);
		cancel22.setOnClickListener(this);
		rel_botttom = (RelativeLayout) view.findViewById(R.id.rel_botttom);

		// 刷新
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		swipeRefreshLayout.setOnRefreshListener(this);

		// 仅在滚动到顶部时允许下拉刷新
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Pull-to-refresh is enabled only when the list is at the very top, so scrolling
				// up inside the content is not taken as a refresh gesture.
				swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
			}
		});

		// 第一个item的内容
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

	/** 到位 */
	private void addGetWorkPlace(LinearLayout linearLayout) {
		// Action card for state 2: only the left button shows, and its click reaches
		// doBtnLeftClicked(2), which sends the arrive request.
		View view = addInclude();
		add_title.setText("确定到位");
		add_time.setText(getCurrentTime());
		add_msg.setText("是否已经到位，开始工作：");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("确认到位");

		linearLayout.addView(view);

		// 显示取消任务button
		TextView cancel = new TextView(getActivity());
		// The button is 45dp high, converted to pixels for the current screen density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dp2px(getActivity(), 45.0F));
		cancel.setLayoutParams(params);
		cancel.setBackgroundColor(Color.RED);
		cancel.setText("取消任务");
		cancel.setTextSize(17);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextColor(Color.WHITE);
		// Clearing first keeps repeated redraws from stacking several cancel buttons in the bottom
		// bar.
		rel_botttom.removeAllViews();
		rel_botttom.addView(cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCancelOrderApply();
			}
		});
		cancel22.setVisibility(View.VISIBLE);

	}

	/** 申请完成 */
	private void addApplyComplete(LinearLayout linearLayout) {
		// Action card for state 3: the left button opens the completion confirm dialog.
		View view = addInclude();
		add_title.setText("任务开始");
		add_time.setText(getCurrentTime());
		add_msg.setText("已发送通知给雇主，开始工作啦");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("申请完成");

		linearLayout.addView(view);
	}

	/** 等待完成 */
	private void addWaitComplete(LinearLayout linearLayout) {
		// Used for state 4 and when the left button is pressed in state 4. setClickable(false) has
		// to run after addInclude has set the click listener, because setting a listener makes the
		// view clickable again.
		View view = addInclude();
		add_title.setText("申请完成");
		add_time.setText(getCurrentTime());
		add_msg.setText("已发送通知给雇主，开始工作啦");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("已申请");
		add_left.setBackgroundResource(R.drawable.shape_btn_with_corners_grey);
		add_left.setClickable(false);
		linearLayout.addView(view);
	}

	/** 准备评价 */
	private void addPrepareToApprise(LinearLayout linearLayout) {
		// Used for both state 5 and state 9. Only state 5 opens the evaluation screen when the
		// left button is pressed.
		View view3 = addInclude();
		add_title.setText("工作完成");
		add_time.setText(getCurrentTime());
		add_msg.setText("雇主确认您已完成工作，请：");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("给TA评价");
		linearLayout.addView(view3);
	}

	/** 申请取消工作 */
	private void addApplyToCancel(LinearLayout linearLayout) {
		// Sets no button text and leaves the button row's visibility as the inflated layout has
		// it.
		View view = addInclude();
		add_title.setText("申请取消工作");
		add_time.setText(getCurrentTime());
		add_msg.setText("您已向雇主发送取消请求，等待雇主回应…");
		linearLayout.addView(view);
	}

	/** 取消被拒绝 */
	private void addCancelRefused(LinearLayout linearLayout) {
		// Card that keeps the work going with a left button reading "申请完成".
		View view = addInclude();
		add_title.setText("申请失败");
		add_time.setText(getCurrentTime());
		add_msg.setText("雇主不同意您本次申请，工作继续：");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("申请完成");

		linearLayout.addView(view);
	}

	/** 取消被接受 */
	private void addCancelAccept(LinearLayout linearLayout) {
		// Leaves the time field as inflated and hides the top cancel button.
		View view = addInclude();
		add_title.setText("申请成功");
		add_msg.setText("雇主已同意您本次申请，订单取消。");
		btn_cancel.setVisibility(View.GONE);
		linearLayout.addView(view);
	}

	/** 同意取消 */
	private void addAgreeCancel(LinearLayout linearLayout) {
		// Action card for state 7. The message is prefixed with userName from the status reply,
		// and the left button leads to the agree-cancel confirm dialog.
		View view = addInclude();
		add_title.setText("取消任务");
		add_time.setText(getCurrentTime());
		add_msg.setText(userName + "取消本次任务");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("同意取消");
		linearLayout.addView(view);

	}

	/** 引入一个模板 */
	private View addInclude() {
		// Inflating with a null parent means the card gets its layout params only when addView is
		// called. Every card, timeline entries included, gets this fragment as its click listener.
		// So any card's left button is handled by onClick according to currentState, not according
		// to the card itself.
		View view = getActivity().getLayoutInflater().inflate(R.layout.include_task_state, null);
		add_bottom_linear = view.findViewById(R.id.lin_taskState_btns);
		add_title = (TextView) view.findViewById(R.id.tv_taskState_title);
		add_time = (TextView) view.findViewById(R.id.tv_taskState_time);
		add_msg = (TextView) view.findViewById(R.id.tv_taskState_msg);
		add_left = (TextView) view.findViewById(R.id.tv_taskState_left);
		add_right = (TextView) view.findViewById(R.id.tv_taskState_right);
		add_left.setOnClickListener(this);
		add_right.setOnClickListener(this);
		return view;
	}

	/** 添加状态界面 */
	private void addStateView(LinearLayout linearLayout) {
		// Clearing first makes each refresh rebuild the list. updateStateView then appends the
		// action card after these entries.
		linearLayout.removeAllViews();
		for (int i = 0; i < orderStateBeanList.size(); i++) {
			View view = addInclude();
			add_title.setText(orderStateBeanList.get(i).getTitle());
			add_msg.setText(orderStateBeanList.get(i).getMsg());
			add_time.setText(orderStateBeanList.get(i).getTime());
			linearLayout.addView(view);
		}
	}

	/** 获取当前时间 */
	private String getCurrentTime() {
		String time_now;
		// With no timeline this falls back to the shared calendar. MONTH is zero-based, so 1 is
		// added, and nothing is zero-padded: March 5 at 9:07 gives "3-5 9:7". Otherwise it reuses
		// the time of the latest entry.
		if (orderStateBeanList == null || orderStateBeanList.isEmpty()) {
			time_now = (Confirg.MYCALENDAR.get(Calendar.MONTH) + 1) + "-" + Confirg.MYCALENDAR.get(Calendar.DAY_OF_MONTH) + " "
					+ Confirg.MYCALENDAR.get(Calendar.HOUR_OF_DAY) + ":" + Confirg.MYCALENDAR.get(Calendar.MINUTE);
		} else {

			time_now = orderStateBeanList.get(orderStateBeanList.size() - 1).getTime();
		}

		return time_now;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 按钮的状态
		case R.id.tv_taskMessage_finish2:
			doCompleteApply();
			break;
		case R.id.tv_taskMessage_cancel22:
		// The layout cancel button and the extra cancel button both send the same cancel request.
		case R.id.tv_taskMessage_cancel2:
			doCancelOrderApply();
			break;
		// The left buttons of all inflated cards share this id.
		case R.id.tv_taskState_left:
			// 判断当前按钮的状态处理事件
			doBtnLeftClicked(currentState);

			break;
		case R.id.iv_head2:
			// userID is null until the first successful status reply, so tapping the avatar does
			// nothing before then.
			if (userID != null) {
				Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
				intent.putExtra("memberId", userID);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Dispatches on the state passed in. States with no case here, such as 8 and 9, make the left
	 * button do nothing.
	 */
	public void doBtnLeftClicked(int state) {
		Intent intent;
		switch (state) {

		case 2:
			// 到位
			doArriveApply();
			break;
		case 3:
			// 提示
			alertWarnCompleteDialog();
			break;
		case 4:
			// 等待完成
			addWaitComplete(linearLayout);
			break;
		case 5:

			// 给TA评价
			intent = new Intent(getActivity(), EvalauteActivity.class);
			// The order id is passed to the evaluation screen under the key "id".
			intent.putExtra("id", getOrderId);
			startActivity(intent);
			break;
		case 7:
			// 同意取消
			alertWarnCancelDialog();
			break;
		default:
			break;
		}
	}

	/** 提示取消任务对话框 */
	private void alertWarnCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您确定取消此次任务吗？");
		// A null listener lets the negative button just close the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doAgreeCancelOrderApply();
			}
		});
		builder.show();
	}

	/** 提示完成任务对话框 */
	private void alertWarnCompleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("您确定已经完成任务了吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Changes the UI right after sending, before any reply. add_left is the last
				// inflated card's button, which is the action card because updateStateView appends
				// it last.
				doCompleteApply();

				add_left.setText("已申请");
				add_left.setBackgroundResource(R.drawable.shape_btn_with_corners5);
				rel_botttom.removeAllViews();
			}
		});
		builder.show();
	}

	/** 根据状态更新界面 */
	private void updateStateView(int state) {
		// The timeline is drawn first and the action card after it, which keeps add_* pointing at
		// the action card.
		addStateView(linearLayout);
		Log.i(TAG, "updateStateView: currentState===" + state);
		switch (state) {
		case 2:
			// 到位
			addGetWorkPlace(linearLayout);
			break;
		case 3:
			// 工作中
			addApplyComplete(linearLayout);
			break;
		case 4:
			// 等待完成
			addWaitComplete(linearLayout);
			break;
		case 5:
			// 准备评价
			addPrepareToApprise(linearLayout);
			break;
		case 7:
			// 同意取消
			addAgreeCancel(linearLayout);
			break;
		case 8:
			// 申请取消，等待回应
			addApplyToCancel(linearLayout);
			break;
		case 9:
			// 评价
			addPrepareToApprise(linearLayout);
			break;
		default:
			break;
		}
	}

	/** 发送到位请求 */
	private void doArriveApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// The arrive request names the order "orderId"; every other request uses "taskId".
		params.addBodyParameter("orderId", getOrderId);
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/arrive", "doArriveApply");
	}

	/** 发送完成任务请求 */
	private void doCompleteApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// Completion needs receiveOrderId, so it only carries a value after a successful status
		// reply.
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("receiveId", receiveOrderId);
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/apply_complate_task", "doCompleteApply");
	}

	/** 发送取消任务请求--申请取消任务 */
	private void doCancelOrderApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("receiveId", receiveOrderId);

		uploadByxUtils(params, "http://tasks.example/Admin/Interface/cancel_order_after_agree", "doCancelOrderApply");
	}

	/** 发送取消任务请求--不同意取消 */
	private void doDisagreeCancelOrderApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("receiveId", receiveOrderId);
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/disagree_cancel_order", "doDisagreeCancelOrderApply");
	}

	/** 发送取消任务请求--同意取消 */
	private void doAgreeCancelOrderApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("receiveId", receiveOrderId);
		// Any tag other than "getTaskStateApply" sends the reply to the generic result parser.
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/agree_cancel_order", "doDisagreeCancelOrderApply");
	}

	/** 通过xUtils发送POST请求 */
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		// A new HttpUtils is made for each call. The loading dialog opens before sending and both
		// callbacks close it.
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
				// Network failures always show this fixed text through message 70.
				resultInfo = "网络请求失败";
				myHandler.sendEmptyMessage(70);
			}

		});
	}

	/** 解析服务端返回的数据 */
	protected void parsonJson(String result, String type) {
		// Only the status fetch uses the detailed parser; every action reply just gets a success
		// or failure toast.
		if ("getTaskStateApply".equals(type)) {
			parsonTaskStateResult(result);
		} else {
			parsonJsonResult(result);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from the evaluation or user screens refreshes the
		// state.
		super.onResume();
		getTaskStateApply();
	}

	/** 获取任务状态 */
	private void getTaskStateApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		// The status query always sends the constant state value "2".
		params.addBodyParameter("state", "2");

		System.out.println("userId===="+MyApplication.loginUser.getUserId()+"\ntaskId==="+getOrderId);
		uploadByxUtils(params, "http://tasks.example/Admin/Interface/task_status", "getTaskStateApply");
	}

	/** 解析json */
	private void parsonTaskStateResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// The server marks success with the string "1" in "result".
			if ("1".equals(getResult)) {
				userBean = new UserInfoBean();
				JSONObject userinfo = obj.optJSONObject("userinfo");
				// A missing "userinfo" or "orderinfo" object gives null here, and the exception
				// that follows leads to the failure view.
				userName = userinfo.optString("person_name");
				userCharge = userinfo.optString("charge");
				userImage = userinfo.optString("person_img");
				userID = userinfo.optString("userid");

				JSONObject orderinfo = obj.optJSONObject("orderinfo");
				orderID = orderinfo.optString("orderid");
				receiveOrderId = orderinfo.optString("receiveOrderId");//接单id
				orderState = orderinfo.optString("orderstate");
				if (orderState != null) {
					// optString returns an empty string for a missing key, so a missing or
					// non-numeric state throws here and falls into the catch, which shows the
					// empty view.
					currentState = Integer.parseInt(orderState);
				}

				System.out.println(currentState + "====999");
				// The list is cleared before refilling so that refreshes do not duplicate entries.
				orderStateBeanList.clear();
				JSONArray taskinfo = obj.optJSONArray("taskinfo");
				if (taskinfo != null && taskinfo.length() > 0) {
					for (int i = 0; i < taskinfo.length(); i++) {
						OrderStateBean bean = new OrderStateBean();
						JSONObject json = taskinfo.optJSONObject(i);
						Gson gson = new Gson();
						// Gson fills each OrderStateBean from the entry's JSON keys.
						bean = gson.fromJson(json.toString(), OrderStateBean.class);
						orderStateBeanList.add(bean);
					}
				}
				
				// Sent only after all fields are set, so the handler redraws from complete data.
				myHandler.sendEmptyMessage(ORDER_STATE_OK);
			} else {
				// The info text is kept, but the failure message shows only the placeholder, not a
				// toast.
				resultInfo = obj.optString("info");
				myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
		}

	}

	/** 解析ｊｓｏｎ */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
			// This info text is what the handler shows as a toast for codes 70 and 71.
			resultInfo = obj.optString("info");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateTopView() {
		// Swaps the placeholder for the content and shows the header card.
		nodate.setVisibility(View.GONE);
		parentLinear.setVisibility(View.VISIBLE);
		topView.setVisibility(View.VISIBLE);
		name.setText(userName + "");
		charge.setText(userCharge + "");
		// 更新头像
		ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
	}

	private void updateView() {
		// Shows the empty-data placeholder in place of the order content.
		nodate.setVisibility(View.VISIBLE);
		parentLinear.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		getTaskStateApply();
		// The spinner stops on a fixed three-second timer, not when the reply arrives.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 3000);
	}

	private void showDialog() {
		// The dialog is built once and shown again for each request.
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
		// Closes the dialog so it does not outlive the fragment.
		closeDialog();
		super.onDestroy();
	}
}
