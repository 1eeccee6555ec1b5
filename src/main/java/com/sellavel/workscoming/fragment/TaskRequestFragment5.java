/*
 * Fetches one task's status and shows the worker's header card, plus a list of complaint status
 * rows for every order state except 4, 5 and 6. The request goes out from onResume when a "taskId"
 * argument exists, and from pull-to-refresh. uploadByxUtils posts it, and parsonJson hands the
 * reply to parsonTaskStateResult. That method stores the user fields, currentState and
 * orderStateBeanList, then signals myHandler. The handler alone changes the views, showing either
 * the content or the no-data view.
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

/**
 * 任务申请界面
 */
public class TaskRequestFragment5 extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The root view inflated in onCreateView. initView and addInclude look their child views up
	 * from it.
	 */
	private View view;
	private View topView;
	private TextView name;// 名称
	private TextView charge;// 报酬
	private ImageView head;// 头像
	private SwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollView;
	private View bottomBtns;
	// 底部按钮
	private View add_bottom_linear;
	private TextView add_left;
	private TextView add_right;
	/** 状态标题 */
	private TextView add_title;
	/** 状态时间 */
	private TextView add_time;
	/** 状态描述 */
	private TextView add_msg;
	private LinearLayout linearLayout;// 加载状态的容器
	private String getType;

	private String resultInfo;
	private String getTaskId;
	private String userName;
	private String userCharge;
	private String userImage;
	private String orderID;
	private String orderState;
	private String receiveOrderId;
	private String userID;
	/**
	 * Parsed from orderinfo.orderstate on success. It is 0 until then and keeps its old value when
	 * a later parse throws.
	 */
	private int currentState = 0;// 当前状态

	private UserInfoBean userBean;
	/**
	 * Rebuilt on every successful parse and read by addComplain to create one row per entry.
	 */
	private List<OrderStateBean> orderStateBeanList = new ArrayList<OrderStateBean>();

	private static final int ORDER_STATE_FAILED = 290;
	private static final int ORDER_STATE_OK = 291;
	private TextView tv_nodate;
	private ImageView iv_nodate;
	private View nodate;// 没数据的view

	private String TAG = "TaskRequestFragment5";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_request2, container, false);
		System.out.println("TaskRequestFragment---type:" + getType);
		initDate();
		initView();
		return view;
	}

	private void initDate() {

	}

	/** 初始化界面 */
	private void initView() {
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

		bottomBtns = view.findViewById(R.id.linear_request2_btns);
		bottomBtns.setVisibility(View.GONE);

		name = (TextView) view.findViewById(R.id.tv_name2);
		charge = (TextView) view.findViewById(R.id.tv_money2);
		head = (ImageView) view.findViewById(R.id.iv_head2);
		head.setOnClickListener(this);

		/** 下拉刷新控件 */
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
		// 设置小圆圈的大小
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// 设置小圆圈的背景颜色
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		swipeRefreshLayout.setOnRefreshListener(this);

		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Pull-to-refresh is allowed only while the ScrollView sits at scroll position 0,
				// so dragging down inside scrolled content scrolls instead of refreshing.
				swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
			}
		});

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

	private View parentLinear;

	/** 添加状态信息--发单--提交申诉 */
	private void addComplain(LinearLayout linearLayout) {
		// The container is emptied before adding rows, so each reload shows exactly the current
		// list.
		linearLayout.removeAllViews();
		for (int i = 0; i < orderStateBeanList.size(); i++) {
			// addInclude moves add_title, add_msg and add_time to the new row. Each setText
			// therefore targets the row inflated in this same pass.
			View view = addInclude();

			add_title.setText(orderStateBeanList.get(i).getTitle());
			add_msg.setText(orderStateBeanList.get(i).getMsg());
			add_time.setText(orderStateBeanList.get(i).getTime());

			linearLayout.addView(view);
		}
	}

	/** 添加状态的布局 */
	private View addInclude() {
		// The row is inflated without a parent; the caller's addView attaches it.
		View view = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.include_task_state, null);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head2:// 认识的服务者

			// Before any successful load userID is null and the tap is ignored.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getTaskId = getArguments().getString("taskId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the user details screen reloads the status.
		if (getTaskId != null) {
			getTaskStateApply();
		}
	}

	/** 需求列表 */
	private void getTaskStateApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());// 雇主id
		params.addBodyParameter("taskId", getTaskId);
		// This fragment always sends state "1" in the request.
		params.addBodyParameter("state", "1");

		String url = "https://api.example/Admin/Interface/task_status";
		uploadByxUtils(params, url, "getTaskStateApply");
	}

	/** 需求列表--json */
	private void parsonTaskStateResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");// 状态

			// A result other than "1", or none at all, counts as failure, and the server's "info"
			// text is kept in resultInfo.
			if ("1".equals(getResult)) {
				userBean = new UserInfoBean();
				// If userinfo or orderinfo is absent, optJSONObject returns null and the next
				// optString throws. The catch below then shows the no-data view.
				JSONObject userinfo = obj.optJSONObject("userinfo");
				userName = userinfo.optString("person_name");
				userCharge = userinfo.optString("charge");
				userImage = userinfo.optString("person_img");
				userID = userinfo.optString("userid");

				JSONObject orderinfo = obj.optJSONObject("orderinfo");
				orderID = orderinfo.optString("orderid");
				receiveOrderId = orderinfo.optString("receiveOrderId");
				orderState = orderinfo.optString("orderstate");
				// optString never returns null, so this check always passes. A missing or
				// non-numeric orderstate makes parseInt throw, and the catch below then shows
				// the no-data view.
				if (orderState != null) {
					currentState = Integer.parseInt(orderState);
				}

				// The list is emptied only once the header fields have parsed. An exception above
				// leaves the earlier list untouched.
				orderStateBeanList.clear();

				JSONArray taskinfo = obj.optJSONArray("taskinfo");
				// With no taskinfo entries the list stays empty, but success is still signalled,
				// so the header shows without rows.
				if (taskinfo != null && taskinfo.length() > 0) {
					for (int i = 0; i < taskinfo.length(); i++) {
						OrderStateBean bean = new OrderStateBean();
						JSONObject json = taskinfo.optJSONObject(i);

						Gson gson = new Gson();
						// Each element is converted with Gson by field name, and the bean created
						// at the top of the loop is replaced by the result.
						bean = gson.fromJson(json.toString(), OrderStateBean.class);

						orderStateBeanList.add(bean);
					}
				}
				// Example: result "1", orderstate "12" and three entries give currentState 12 and
				// three beans, so three complaint rows are built.
				myHandler.sendEmptyMessage(ORDER_STATE_OK);// 订单状态更新
			} else {
				resultInfo = obj.optString("info");
				myHandler.sendEmptyMessage(ORDER_STATE_FAILED); // 订单状态为空
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
		}
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();

		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Each callback closes the loading dialog before doing anything else.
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
				// A network failure shows the no-data view.
				myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
			}
		});
	}

	protected void parsonJson(String result, String type) {
		// Replies are dispatched by the tag passed to uploadByxUtils; only "getTaskStateApply" is
		// handled.
		if ("getTaskStateApply".equals(type)) {
			parsonTaskStateResult(result);
		}

	}

	/** 更新头部信息 */
	private void updateTopView() {
		topView.setVisibility(View.VISIBLE);
		// Prefixing with "" turns a null value into the text "null" instead of throwing.
		name.setText("" + userName);
		charge.setText("" + userCharge);

		// Loads the avatar asynchronously with the shared display options.
		ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
	}

	/** 没数据显示页面 */
	private void updateView() {
		nodate.setVisibility(View.VISIBLE);
		// Hides the header and rows together; the OK branch of myHandler restores them.
		parentLinear.setVisibility(View.GONE);
	}

	/*** 根据状态更新需求 */
	private void updateStateView(int state) {
		// States 4, 5 and 6 leave the container unchanged. State 12 and every other value rebuild
		// the rows, so state 0 from an unparsed order also shows them.
		switch (state) {
		case 4:
		case 5:
		case 6:
			break;
		case 12:
			addComplain(linearLayout);
			break;
		default:// 申诉
			addComplain(linearLayout);
			break;
		}
	}

	// 更新数据
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 需求
			case 71:
				// Message 71 simply requests the status again.
				getTaskStateApply();
				break;
			case ORDER_STATE_FAILED:// 暂无状态
				updateView();
				break;
			case ORDER_STATE_OK:// 申诉
				nodate.setVisibility(View.GONE);
				parentLinear.setVisibility(View.VISIBLE);
				updateTopView();
				updateStateView(currentState);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		getTaskStateApply();

		// The refresh spinner is stopped after a fixed 3000 ms, independent of when the reply
		// arrives.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 3000);

	}

	/**
	 * Dialog
	 */
	protected Dialog dialog;

	private void showDialog() {
		// The loading dialog is built on first use and then reused.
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
		// Dismisses the dialog so an unfinished request does not leave it on screen after
		// destruction.
		closeDialog();
		super.onDestroy();
	}
}
