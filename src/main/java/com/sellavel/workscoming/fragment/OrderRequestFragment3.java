/*
 * Shows the status timeline of one task order. On every resume or pull-to-refresh it POSTs the
 * logged-in user's id, the task id from the arguments and a fixed state of "2" to a status
 * endpoint. The JSON reply is parsed in the request callback, and the results are handed to a
 * Handler that switches the UI. A successful reply fills the header (name, charge, avatar) and
 * rebuilds one row per "taskinfo" entry, appending an evaluate prompt when orderstate is 5. A
 * non-success reply shows the no-data view. The add_* fields are shared references that each
 * addInclude call overwrites, so a row must be filled right after it is inflated.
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
import com.sellavel.workscoming.activity.EvalauteActivity;
import com.sellavel.workscoming.activity.UserDetailsActivity;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequestFragment3 extends Fragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Root of the inflated layout; initView looks up every header and list widget through it.
	 */
	private View view;
	private View topView;
	private ImageView head;
	private TextView name;
	private TextView charge;
	/**
	 * These add_* widgets always point at the row most recently inflated by addInclude, not at any
	 * fixed row.
	 */
	private View add_bottom_linear;
	private TextView add_title;
	private TextView add_time;
	private TextView add_msg;
	private TextView add_left;
	private TextView add_right;
	private View nodate;
	private View parentLinear;
	private ScrollView scrollView;
	private LinearLayout linearLayout;
	private ImageView iv_nodate;
	private TextView tv_nodate;
	private View bottomBtns;
	
	/**
	 * Parsed from the reply's orderstate; updateStateView treats 5 and 6 specially.
	 */
	private int currentState = 0;
	private List<OrderStateBean> orderStateBeanList = new ArrayList<OrderStateBean>();
	private String TAG = "OrderGetFragment3";
	/**
	 * Created lazily on the first showDialog call and reused for later requests.
	 */
	protected Dialog dialog;
	private String getOrderId;
	/**
	 * Server "info" text shown by the toasts for messages 70 and 71.
	 */
	private String resultInfo;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private UserInfoBean userBean;
	private String userID;
	private String userName;
	private String userCharge;
	private String userImage;
	private String orderID;
	private String orderState;
	/**
	 * Handler message codes, used alongside the literal codes 70 and 71.
	 */
	private static final int ORDER_STATE_FAILED = 290;
	private static final int ORDER_STATE_OK = 291;
	private String receiveOrderId;
	private String getUserId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getOrderId is sent as taskId and also passed as "id" to the evaluation screen.
		if (getArguments() != null) {
			getOrderId=getArguments().getString("orderId");
			getUserId=getArguments().getString("userId");
			System.out.println("OrderRequestFragment3====getOrderId:===" + getOrderId + "\ngetUserId===" + getUserId);			
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_request2, container, false);
		initDate();
		initView();
		return view;
	}
	private void initDate() {

	}
	private void initView() {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state2);
		bottomBtns = view.findViewById(R.id.linear_request2_btns);
		// Bottom buttons stay hidden here. The header and no-data view stay hidden until a reply
		// arrives.
		bottomBtns.setVisibility(View.GONE);
		
		name=(TextView)view.findViewById(R.id.tv_name2);
		charge=(TextView)view.findViewById(R.id.tv_money2);
		head = (ImageView) view.findViewById(R.id.iv_head2);
		head.setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		//设置监听
		swipeRefreshLayout.setOnRefreshListener(this);
		// Refresh is enabled only at scrollY == 0, so a downward swipe inside scrolled content
		// scrolls back up instead of starting a refresh.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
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
	private String getCurrentTime() {
		// The Calendar month is zero-based, and month+1 is added as ints before string
		// concatenation. Fields are not zero-padded. For example, MONTH 0, day 5, 9:07 gives "1-5
		// 9:7". The value is whatever time the shared Confirg calendar currently holds.
		String addTime=Confirg.MYCALENDAR.get(Confirg.MYCALENDAR.MONTH)+1+"-"+Confirg.MYCALENDAR.get(Confirg.MYCALENDAR.DAY_OF_MONTH)+" "+Confirg.MYCALENDAR.get(Confirg.MYCALENDAR.HOUR_OF_DAY)+":"+Confirg.MYCALENDAR.get(Confirg.MYCALENDAR.MINUTE);
		return addTime;
	}
	/**
	 * Appends a completion row with only the left button visible; that button opens the evaluation
	 * screen through onClick.
	 */
	private void addPrepareToApprise(LinearLayout linearLayout){
		View view=addInclude();
		add_title.setText("工作完成");
		add_time.setText(getCurrentTime());
		add_msg.setText("雇主确认您已完成工作，请：");
		add_bottom_linear.setVisibility(View.VISIBLE);
		add_right.setVisibility(View.GONE);
		add_left.setText("给TA评价");
		linearLayout.addView(view);
	}
	private void addOrderFinished(LinearLayout linearLayout){
	}
	
	private View addInclude() {
		// The view is inflated with a null parent, so the row gets its layout params from the
		// later addView call.
		View view = getActivity().getLayoutInflater().inflate(R.layout.include_task_state, null);
		add_bottom_linear = view.findViewById(R.id.lin_taskState_btns);
		add_title = (TextView) view.findViewById(R.id.tv_taskState_title);
		add_time = (TextView) view.findViewById(R.id.tv_taskState_time);
		add_msg = (TextView) view.findViewById(R.id.tv_taskState_msg);
		add_left = (TextView) view.findViewById(R.id.tv_taskState_left);
		add_right = (TextView) view.findViewById(R.id.tv_taskState_right);
		
		// Both buttons of every row route to onClick, which reacts only to the left button's id.
		add_left.setOnClickListener(this);
		add_right.setOnClickListener(this);
		return view;
	}
	
	private void addStateView(LinearLayout linearLayout) {
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		linearLayout.removeAllViews();
		for(int i=0;i<orderStateBeanList.size();i++){
			View view=addInclude();
			add_title.setText(orderStateBeanList.get(i).getTitle());
			add_msg.setText(orderStateBeanList.get(i).getMsg());
			add_time.setText(orderStateBeanList.get(i).getTime());
			linearLayout.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Every row's left button shares this id, so any of them opens evaluation for getOrderId.
		case R.id.tv_taskState_left:
			Intent intent=new Intent(getActivity(), EvalauteActivity.class);
			intent.putExtra("id", getOrderId);
			startActivity(intent);
			break;
		case R.id.iv_head2:
			// userID is set only by a successful status reply; before that, tapping the avatar
			// does nothing.
			if(userID!=null){
				Intent i=new Intent(getActivity(), UserDetailsActivity.class);
				i.putExtra("memberId", userID);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The loading dialog is shown before sending and both callbacks close it. type selects the
	 * parser applied to the body.
	 */
	private void uploadByxUtils(RequestParams params, String uploadURL, final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, uploadURL, params, new RequestCallBack<String>() {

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
				// Message 70 toasts resultInfo only if an earlier reply set it; otherwise the
				// failure is silent.
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; without an Activity the toast
			// and view updates are skipped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 70:
				if (resultInfo != null) {
					Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
				}
				break;
			// Shows the reply text, then re-fetches the order status so the timeline reflects the
			// change.
			case 71:
				if (resultInfo != null) {
					Toast.makeText(getActivity(), "" + resultInfo, Toast.LENGTH_SHORT).show();
					getTaskStateApply();
				}
				break;
			case ORDER_STATE_FAILED:
				updateView();
				break;

			// Swaps the no-data view for the content, then fills the header and rebuilds the rows.
			case ORDER_STATE_OK:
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
	/**
	 * A type matching neither string is ignored, leaving the UI unchanged.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}else if("getTaskStateApply".equals(type)){
			parsonTaskStateResult(result);
		}
	}
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// A result of "1" posts 71 (toast and refresh); any other value, including a missing
			// field (""), posts 70.
			if ("1".equals(getResult)) {// 申请成功
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
			resultInfo = obj.optString("info");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment resumes, so coming back from the evaluation screen reloads
		// the status.
		getTaskStateApply();
	}
	private void getTaskStateApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("taskId", getOrderId);
		params.addBodyParameter("state", "2");
		System.out.println("userId====" + MyApplication.loginUser.getUserId()+"\ntaskId===" + getOrderId);
		uploadByxUtils(params, "https://api.example/Admin/Interface/task_status", "getTaskStateApply");
	}
	private void parsonTaskStateResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Any other result stores the server info and shows the no-data view through
			// ORDER_STATE_FAILED.
			if ("1".equals(getResult)) {
				userBean=new UserInfoBean();
				
				// A missing userinfo or orderinfo object makes the following optString calls
				// throw. The catch below absorbs this, so no message is sent and the UI keeps its
				// previous state.
				JSONObject userinfo=obj.optJSONObject("userinfo");
				userName=userinfo.optString("person_name");
				userCharge=userinfo.optString("charge");
				userImage=userinfo.optString("person_img");
				userID=userinfo.optString("userid");
				
				JSONObject orderinfo=obj.optJSONObject("orderinfo");
				orderID=orderinfo.optString("orderid");
				receiveOrderId=orderinfo.optString("receiveOrderId");
				orderState=orderinfo.optString("orderstate");
				// optString returns "" rather than null, so this check passes. A missing or
				// non-numeric orderstate makes parseInt throw into the catch below, and
				// ORDER_STATE_OK is not sent.
				if(orderState!=null){
					currentState=Integer.parseInt(orderState);
				}
				// The list is cleared before refilling so it mirrors only the latest reply; an
				// absent or empty taskinfo leaves it empty.
				orderStateBeanList.clear();
				JSONArray taskinfo=obj.optJSONArray("taskinfo");
				if(taskinfo!=null){
					if(taskinfo.length()>0){
						for(int i=0;i<taskinfo.length();i++){
							OrderStateBean bean=new OrderStateBean();
							JSONObject json=taskinfo.optJSONObject(i);
							Gson gson=new Gson();
							// Each element is converted back to a string and mapped by Gson onto
							// OrderStateBean's fields.
							bean=gson.fromJson(json.toString(), OrderStateBean.class);
							orderStateBeanList.add(bean);
						}
					}
				}
				myHandler.sendEmptyMessage(ORDER_STATE_OK);
			} else {
				resultInfo = obj.optString("info");
				myHandler.sendEmptyMessage(ORDER_STATE_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateTopView() {
		topView.setVisibility(View.VISIBLE);
		// The "" prefix makes a null value display as the text "null" instead of throwing.
		name.setText(""+userName);
		charge.setText(""+userCharge);
		ImageLoader.getInstance().displayImage(userImage, head, Confirg.options);
	}
	private void updateView() {
		nodate.setVisibility(View.VISIBLE);
		parentLinear.setVisibility(View.GONE);
	}
	/**
	 * Rebuilds the rows from orderStateBeanList first, so any state-specific row lands at the
	 * bottom.
	 */
	private void updateStateView(int state) {
		addStateView(linearLayout);
		switch (state) {
		// State 5 appends the evaluate prompt; state 6 calls addOrderFinished, which adds nothing.
		case 5:// 待评价
			addPrepareToApprise(linearLayout);
			break;
		case 6:// 订单完成
			addOrderFinished(linearLayout);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		getTaskStateApply();
		//结束刷新
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 3000);
	}
	private void showDialog() {
		// The dialog is built only once; later calls just show the same instance again.
		if (dialog == null) {
			dialog = ShowAlertDialog.loadingDialog(getActivity());
		}
		dialog.show();
	}

	private void closeDialog() {
		// A dismiss before any showDialog call is skipped, since dialog is still null then.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
