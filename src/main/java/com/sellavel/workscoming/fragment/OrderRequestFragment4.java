/*
 * Shows one task's status for the logged-in user: on every resume or pull-to-refresh it POSTs the
 * task id with a fixed state of "2", parses the JSON reply and fills a user header plus a list of
 * status rows. The network callback only writes shared fields (user details, currentState,
 * orderStateBeanList, resultInfo) and then posts a message code to myHandler, which applies them
 * to the views. Those fields must be written before the message is sent. On success the header is
 * shown, and the status rows are rebuilt only when the order state is 5 or 6. A non-"1" result or
 * any parse error shows the empty-data panel, and a network failure only shows a toast. initView
 * must run in onCreateView before onResume sends the first request, because the handler uses the
 * views it looks up.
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

public class OrderRequestFragment4 extends Fragment implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	private View view;
	private ScrollView mScrollView;
	private LinearLayout linearLayout;
	private View headView;
	// 用户信息bean
	private UserInfoBean userBean;
	/**头部控件*/
	private ImageView head;
	private TextView name;
	private TextView charge;

	// 存放订单的状态bean
	private List<OrderStateBean> orderStateBeanList = new ArrayList<>();
	/**
	 * Parsed from orderinfo.orderstate on each successful reply. It stays 0 until then, and an
	 * empty orderstate keeps the previous value.
	 */
	private int currentState = 0;

	// 动态添加的状态控件
	private TextView add_left;
	/**
	 * These add_ fields are overwritten by every addInclude call, so they only ever point at the
	 * most recently inflated status row.
	 */
	private TextView add_right;
	private TextView add_title;
	private TextView add_msg;
	private TextView add_time;
	private View add_bottom_linear;

	private TextView btn_cancel;
	private TextView btn_finish;

	private SwipeRefreshLayout swipeRefreshLayout;

	private TextView tv_nodate;
	private ImageView iv_nodate;
	private View nodate;
	private View parentLinear;
	private View bottomBtns;

	private View topView;

	/**
	 * Read from the "orderId" argument in onCreate and sent as taskId in every status request. It
	 * stays null if the fragment was created without arguments.
	 */
	private String getOrderId;
	private String getUserId;

	/** json string信息 （包含json数据，但是网络访问没有成功，属于自定义结果）*/
	private String resultInfo;

	/**用户名*/
	private String userName;
	private String userImage;
	/**用户收费*/
	private String userCharge;
	/**用户id*/
	private String userID;
	/**更新用户状态标记*/
	private static final int ORDER_STATE_OK = 0x123;
	private static final int ORDER_STATE_FAILED = 0x122;
	/** 订单id */
	private String orderID;
	/**任务流程中的id*/
	private String receiveOrderId;
	/**任务订单的状态标识*/
	private String orderState;

	/**
	 * Prefix for the logged raw response body.
	 */
	private String TAG="OrderGetFragment4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getOrderId = getArguments().getString("orderId");
			getUserId = getArguments().getString("userId");
			System.out.println("OrderRequestFragment4====getOrderId:===" + getOrderId+"\ngetUserId==="+getUserId);
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_request2, container, false);
		// initView has to finish here, before onResume fires the request whose handler reads the
		// looked-up views.
		initDate();
		initView();
		return view;
	}

	private void initDate() {
	}

	private void initView() {

		mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
		bottomBtns = view.findViewById(R.id.linear_request2_btns);
		// The bottom button bar is hidden here, and nothing in this class shows it again.
		bottomBtns.setVisibility(View.GONE);

		headView = view.findViewById(R.id.include_request_item2);
		name = (TextView) view.findViewById(R.id.tv_name2);
		charge = (TextView) view.findViewById(R.id.tv_money2);
		head = (ImageView) view.findViewById(R.id.iv_head2);
		head.setOnClickListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swp_task_order);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh is enabled only while the scroll view is at its very top. Otherwise a
		// downward drag inside scrolled content would start a refresh instead of scrolling back.
		mScrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						swipeRefreshLayout.setEnabled(mScrollView.getScrollY() == 0);
					}
				});

        // Same view as headView. It stays hidden until the first ORDER_STATE_OK message calls
        // updateTopView.
        topView = view.findViewById(R.id.include_request_item2);
        topView.setVisibility(View.GONE);
		// ----------没有数据显示-----------
		parentLinear = view.findViewById(R.id.linear_request_parent);
		nodate = view.findViewById(R.id.order_request1_nodata);
		iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
		iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
		tv_nodate.setText("暂无数据");
		// The empty-data panel stays hidden until an ORDER_STATE_FAILED message arrives.
		nodate.setVisibility(View.GONE);
	}

	/**
	 * 添加以完成的任务
	 */
	private void addOrderFinished(LinearLayout linearLayout) {
		// Clearing first keeps repeated refreshes from stacking duplicates. Three beans in the
		// list always give exactly three rows.
		linearLayout.removeAllViews();
		for (int i = 0; i < orderStateBeanList.size(); i++) {
			// Text must be set right after addInclude, because the add_ fields are rebound to each
			// new row.
			View view = addInclude();
			add_title.setText(orderStateBeanList.get(i).getTitle());
			add_msg.setText(orderStateBeanList.get(i).getMsg());
			add_time.setText(orderStateBeanList.get(i).getTime());
			linearLayout.addView(view);
		}

	}

	/**
	 * 添加控件
	 */
	private View addInclude() {
		// Each call inflates a fresh row with no parent. The caller attaches it with addView.
		View include = getActivity().getLayoutInflater().inflate(R.layout.include_task_state, null);

		add_bottom_linear = include.findViewById(R.id.lin_taskState_btns);
		add_title = (TextView) include.findViewById(R.id.tv_taskState_title);
		add_time = (TextView) include.findViewById(R.id.tv_taskState_time);
		add_msg = (TextView) include.findViewById(R.id.tv_taskState_msg);
		add_left = (TextView) include.findViewById(R.id.tv_taskState_left);
		add_right = (TextView) include.findViewById(R.id.tv_taskState_right);

		// Taps on the row buttons reach onClick, whose switch only acts on the header image id.
		add_left.setOnClickListener(this);
		add_right.setOnClickListener(this);
		return include;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_head2:
				// userID is null until a successful reply, so tapping the avatar before then does
				// nothing.
				if(userID!=null){
					Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
					intent.putExtra("memberId",userID);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 使用xUtils 发送POST请求
	 */
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		// A new HttpUtils is made per request. The loading dialog is shown before sending and
		// dismissed in either callback.
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// responseInfo.result就是返回的内容
						closeDialog();
						System.out.println(TAG+"====" +responseInfo.result.toString());
						String result = responseInfo.result.toString();
						// The request type string is passed through so parsonJson can pick the
						// parser.
						if (result != null) {
							parsonJson(result, type);
						}
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg);
						// The message is stored before code 70 is sent, so the handler has text to
						// toast. The views are left as they were.
						resultInfo = "网络连接失败，请稍后重试";
						myHandler.sendEmptyMessage(70);
					}
				});

	}

	/**
	 * 解析josn 一级
	 */
	protected void parsonJson(String result, String type) {
		// Only the "getTaskStateApply" type is parsed, and replies tagged with any other type are
		// ignored.
		if ("getTaskStateApply".equals(type)){
			parsonTaskStateResult(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reloads on every resume, so returning from UserDetailsActivity also refreshes the data.
        getTaskStateApply();
	}

	/**
	 * 任务详情
	 */
	private void getTaskStateApply() {
		RequestParams params = new RequestParams();
		// MyApplication.loginUser must already be set, since its user id is read here and on the
		// next log line.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("state", "2");
		System.out.println("userId====" + MyApplication.loginUser.getUserId()+"\ntaskId==="+getOrderId);
		uploadByxUtils(params,"http://api.example/Admin/Interface/task_status","getTaskStateApply");
	}

	private void parsonTaskStateResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// The server marks success with result "1". Any other value, including a missing
			// field, takes the failure branch.
			if ("1".equals(getResult)) {
				userBean = new UserInfoBean();
				// A reply without a userinfo object makes optJSONObject return null. The next line
				// then throws, and the catch turns that into ORDER_STATE_FAILED.
				JSONObject userinfo = obj.optJSONObject("userinfo");
				userName = userinfo.optString("person_name");
				userCharge = userinfo.optString("charge");
				userImage = userinfo.optString("person_img");
				userID = userinfo.optString("userid");

				JSONObject orderinfo = obj.optJSONObject("orderinfo");
				orderID = orderinfo.optString("orderid");
				receiveOrderId = orderinfo.optString("receiveOrderId");
				orderState = orderinfo.optString("orderstate");
				// The length check skips an empty orderstate. A non-numeric value makes parseInt
				// throw, which also ends in ORDER_STATE_FAILED.
				if(orderState!=null && orderState.length()>0){
					currentState = Integer.parseInt(orderState);
				}

				// The list is cleared before refilling. If taskinfo is absent, it stays empty and
				// success is still reported.
				orderStateBeanList.clear();
				JSONArray taskinfo = obj.optJSONArray("taskinfo");
				if (taskinfo != null && taskinfo.length() > 0) {
					for (int i = 0; i < taskinfo.length(); i++) {
						OrderStateBean bean = new OrderStateBean();
						// A non-object array element gives null here, and the following toString
						// throws. The list is left holding only the beans parsed before it.
						JSONObject json = taskinfo.optJSONObject(i);
						Gson gson = new Gson();
						// Gson maps JSON keys onto OrderStateBean fields by name, replacing the
						// empty bean created above.
						bean = gson.fromJson(json.toString(), OrderStateBean.class);
						orderStateBeanList.add(bean);
					}
				}
				// Sent only after every field above is written, since the handler reads them.
				myHandler.sendEmptyMessage(ORDER_STATE_OK);
			} else {
				// The server's info text is stored, but the ORDER_STATE_FAILED branch only
				// switches to the empty panel and does not toast it.
				resultInfo = obj.optString("info");

				myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
			}

		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
		}
	}

	/**更新头部*/
	private void updateTopView(){
        topView.setVisibility(View.VISIBLE);
        name.setText("" + userName);
        charge.setText("" + userCharge);
        // The avatar is loaded asynchronously by the shared ImageLoader with the app-wide display
        // options.
        ImageLoader.getInstance().displayImage(userImage,head, Confirg.options);
	}
	/**更新view 显示没有订单*/
	private void updateView(){
		// Failure replaces the whole content area with the empty-data panel.
		nodate.setVisibility(View.VISIBLE);
		parentLinear.setVisibility(View.GONE);
	}
	private void updateStateView(int state){
		// Only states 5 and 6 rebuild the rows. For example, state 3 leaves whatever rows an
		// earlier reply added.
		switch(state){
			case 5:
			case 6:
				addOrderFinished(linearLayout);
				break;
			default:
				break;
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips messages that arrive after the fragment has left its activity, because the
			// toasts and inflation need getActivity().
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case ORDER_STATE_FAILED:
					updateView();
					break;
				case ORDER_STATE_OK:
					nodate.setVisibility(View.GONE);
					parentLinear.setVisibility(View.VISIBLE);
					updateTopView();
					updateStateView(currentState);
					break;
				// Code 70 comes from a network failure and only shows the stored message. Code 71
				// toasts and then requests the status again.
				case 70:
					if (resultInfo!=null) {
						Toast.makeText(getActivity(), ""+resultInfo, Toast.LENGTH_SHORT).show();
					}
					break;
				case 71:
					if(resultInfo!=null){
						Toast.makeText(getActivity(), ""+resultInfo, Toast.LENGTH_SHORT).show();
						getTaskStateApply();
					}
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
		// The spinner is cleared after a fixed 3000 ms, independent of when the reply actually
		// arrives.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 3000);
	}
	protected Dialog dialog;
	/**
	 * 显示加载窗口
	 */
	private void showDialog() {
		// The loading dialog is built lazily once and reused for later requests.
		if (dialog == null) {
			dialog = ShowAlertDialog.loadingDialog(getActivity());
		}
		dialog.show();
	}
	/**
	 * 关闭加载窗口
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses any loading dialog still showing, so it does not remain on screen after the
		// fragment is destroyed.
		closeDialog();
		super.onDestroy();
	}
}
