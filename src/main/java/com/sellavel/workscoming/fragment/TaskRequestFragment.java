/*
 * Shows the applicants who asked to take the task whose id arrives in the "taskId" argument, and
 * lets the task owner open an applicant's profile or agree to one. Every request goes through
 * uploadByxUtils, which posts form fields with xUtils and uses a type tag to pick a parser for the
 * reply. The parsers fill the shared requestBeen list and resultInfo, then post codes to
 * myHandler, which does the view work. The agree flow runs doAgree; a "5" reply opens a confirm
 * dialog and then a payment popup, whose button calls doMoneyApply. A success collapses the list
 * into one chosen-applicant row.
 */
package com.sellavel.workscoming.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.sellavel.workscoming.activity.TaskCancel;
import com.sellavel.workscoming.activity.TaskDelayActivity;
import com.sellavel.workscoming.activity.UserDetailsActivity;
import com.sellavel.workscoming.adapter.TaskRequestAdapter;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.TaskRequestBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务申请列表页面
 */
public class TaskRequestFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Root of the inflated fragment layout; initView and showPopupWindow look up their child views
	 * from it.
	 */
	private View view;
	private ListView lv_task;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollView;
	private LinearLayout linearLayout;
	private View nodate;
	private TextView tv_nodate;
	/**
	 * choose1 to choose3 are the check marks inside the payment popup and are assigned only in
	 * showPopupWindow, so the pay-row cases in onClick rely on that popup having been built.
	 */
	private ImageView iv_nodate, choose_head, choose_arrow, choose1, choose2, choose3;
	private RatingBar choose_rate;
	private TextView delay_title, delay_time, delay_msg, delay_continue, delay_cancel, tv_taskType, tv_taskTitle, tv_taskTime, tv_taskNeed, tv_taskMap,
			tv_taskMoney, tv_taskMessage_cancel1, choose_name, choose_price, choose_agree;
	private View delay;
	private LinearLayout layout_bottom_btn;
	private PopupWindow popupWindow;
	/**
	 * getTaskId is the order id sent to the server. The agree* fields snapshot the applicant whose
	 * agree button was tapped. resultInfo holds the server's "info" text, which the handler later
	 * shows.
	 */
	private String userID,getTaskId,agreeId, agreeName, agreeHead, agreePrice, resultInfo;
	/**
	 * agreeIndex is the requestBeen position of the last agree tap. It is reused by the money
	 * request and by AGREE_OK. payType stays 0 until a popup row sets it to 1, 2 or 3.
	 */
	private int agreeIndex,payType;
	protected Dialog dialog;
	private TaskRequestAdapter mAdapter;
	/**
	 * This same list object is handed to the adapter in initView and is always cleared and
	 * refilled in place, so the adapter keeps seeing the current rows.
	 */
	private List<TaskRequestBean> requestBeen = new ArrayList<>();
	private String TAG = "TaskRequestFragment";
	/**
	 * One request code serves both the cancel and the continue screens, so onActivityResult
	 * handles their returns the same way.
	 */
	private static final int CODE_CONTINUE = 111;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * These codes, with the literals 70 (empty) and 71 (has data), are the messages myHandler
	 * understands.
	 */
	private static final int AGREE_NO_MONEY = 444;
	private static final int AGREE_FALIED = 555;
	private static final int AGREE_OK = 666;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments getTaskId stays null, and onResume then skips loading the list.
		if (getArguments() != null) {
			getTaskId = getArguments().getString("taskId");
			System.out.println("TaskRequestFragment====getTaskId:===" + getTaskId);
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		doApply();
		// The spinner is hidden after a fixed 3000 ms, whether or not the request has finished.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 3000);
	}

	/**
	 * The parsers post result codes here instead of touching views, and handleMessage does all the
	 * resulting view updates.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//数据为空
				case 70:
					updateView();
					break;
				//有数据
				case 71:
					updateView();
					mAdapter.notifyDataSetChanged();
					break;
				// The server answered "5". The confirm dialog shows its info text and leads to the
				// payment popup.
				case AGREE_NO_MONEY:
					alertMsg(agreeIndex);
					break;
				case AGREE_FALIED:
					Toast.makeText(getActivity(),""+resultInfo,Toast.LENGTH_SHORT).show();
					break;
				// Uses the agreeIndex stored at the agree tap, including when the reply came from
				// doMoneyApply.
				case AGREE_OK:
					Toast.makeText(getActivity(),""+resultInfo,Toast.LENGTH_SHORT).show();
					updateListView(agreeIndex);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a profile or cancel screen reloads the list.
		if(getTaskId != null) {
			doApply();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_request, container, false);
		initDate();
		initView();
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_task_delay_state);
		delay = view.findViewById(R.id.lin_task_delay_hide);
		lv_task = (ListView) view.findViewById(R.id.lv_task);
		choose_head = (ImageView) view.findViewById(R.id.iv_head);
		choose_arrow = (ImageView) view.findViewById(R.id.iv_request_arrow);
		choose_name = (TextView) view.findViewById(R.id.tv_name);
		choose_price = (TextView) view.findViewById(R.id.tv_money);
		choose_agree = (TextView) view.findViewById(R.id.agree);

		choose_head.setOnClickListener(this);
		tv_taskMessage_cancel1 = (TextView) view.findViewById(R.id.tv_taskMessage_cancel1);
		layout_bottom_btn = (LinearLayout) view.findViewById(R.id.layout_bottom_btn);
		// The adapter gets this fragment as its click listener. The iv_head and agree cases in
		// onClick cast v.getTag() to Integer and use it as a list index, so those views must carry
		// their row position as a tag.
		mAdapter = new TaskRequestAdapter(getActivity(), requestBeen, this);
		System.out.println("size:" + requestBeen.size());
		lv_task.setAdapter(mAdapter);
		lv_task.setOnItemClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_task_order1);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
		swipeRefreshLayout.setOnRefreshListener(this);

		// ScrollView的刷新冲突
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
			}
		});

		//无数据页面
		nodate = view.findViewById(R.id.task_request_nodata);
		iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
		iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
		tv_nodate.setText("暂无数据");
		// The empty-state view stays hidden until the first reply reaches updateView.
		nodate.setVisibility(View.GONE);
		tv_taskMessage_cancel1.setVisibility(View.GONE);
	}

	private void updateListView(Integer index) {
		// The bean is read before requestBeen is cleared; after the clear, the index would no
		// longer point at it.
		TaskRequestBean bean=requestBeen.get(index);
		lv_task.setVisibility(View.GONE);
		requestBeen.clear();
		// The whole list is replaced by the static delay row that shows the chosen applicant with
		// an "已同意" label.
		delay.setVisibility(View.VISIBLE);
		choose_name.setText(bean.getNickname());
		choose_price.setText(bean.getCharge());
		ImageLoader.getInstance().displayImage(bean.getHeadimg(), choose_head, Confirg.options);
		choose_agree.setText("已同意");
		choose_agree.setBackgroundResource(R.drawable.shape_btn_with_corners_grey);
		// Clicks are turned off on the agree label and head. After the clear, the size check in
		// the iv_head case would skip a head tap anyway.
		choose_agree.setClickable(false);
		choose_head.setClickable(false);
	}

	/**
	 * 加载任务延期布局并绑定其控件
	 *
	 * @param linearLayout
	 */
	private void addTaskDelayView(LinearLayout linearLayout) {
		// Inflates include_task_delay without a parent and binds the delay_* fields.
		// onActivityResult writes to those fields, so this must have run before a CODE_CONTINUE
		// result comes back.
		View includeTaskDelay = getActivity().getLayoutInflater().inflate(R.layout.include_task_delay, null);
		delay_title = (TextView) includeTaskDelay.findViewById(R.id.tv_taskDelay_title);
		delay_time = (TextView) includeTaskDelay.findViewById(R.id.tv_taskDelay_time);
		delay_msg = (TextView) includeTaskDelay.findViewById(R.id.tv_taskDelay_msg);
		delay_continue = (TextView) includeTaskDelay.findViewById(R.id.tv_taskDelay_continue);
		delay_cancel = (TextView) includeTaskDelay.findViewById(R.id.tv_taskDelay_cancel);
		delay_continue.setOnClickListener(this);
		delay_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One dispatcher serves the fragment's own views, the adapter's rows and the payment
		// popup's views, keyed by view id.
		switch (v.getId()) {
			//取消订单
			case R.id.tv_taskDelay_cancel:
				Intent intent=new Intent(getActivity(),TaskCancel.class);
				startActivityForResult(intent,CODE_CONTINUE);
				break;
			//继续任务
			case R.id.tv_taskDelay_continue:
				Intent intent1=new Intent(getActivity(),TaskDelayActivity.class);
				startActivityForResult(intent1,CODE_CONTINUE);
				break;
			// lay is the popup's full-screen backdrop, and tapping it closes the popup.
			case R.id.lay:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.rl_weixin_pay2:
			//微信
				payType=1;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				break;
			case R.id.rl_zhifubao_pay2:
				payType=2;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				break;
			case R.id.rl_balance2:
				payType=3;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				break;
			case R.id.btn_pay2:
				// The popup is dismissed before the difference payment is submitted for the
				// applicant at agreeIndex.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				doMoneyApply(agreeIndex);
				break;
			case R.id.iv_head:
				// After updateListView has cleared the list, head taps do nothing here.
				if(requestBeen.size()>0) {
					int position = (Integer) v.getTag();
					userID = requestBeen.get(position).getUserid();
					if (userID != null) {
						Intent intent2 = new Intent(getActivity(), UserDetailsActivity.class);
						intent2.putExtra("memberId", userID);
						startActivity(intent2);
					}
				}
				break;
			case R.id.agree:
				// The tag is the row position. The applicant's fields are copied out before the
				// request, and no request is sent when receiveid is null.
				int index=(Integer)v.getTag();
				String receiveOrderId=requestBeen.get(index).getReceiveid();
				agreeName=requestBeen.get(index).getNickname();
				agreeHead=requestBeen.get(index).getHeadimg();
				agreePrice=requestBeen.get(index).getCharge();
				agreeId=requestBeen.get(index).getUserid();
				agreeIndex=index;
				if (receiveOrderId != null) {
					doAgree(receiveOrderId);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into requestBeen, which assumes the ListView has
		// no header rows.
		userID = requestBeen.get(position).getUserid();
		if (userID != null) {
			Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
			intent.putExtra("memberId", userID);
			startActivity(intent);
		}
	}



	/**
	 * 申请页面的请求（同意后补差价）
	 */
	private void doMoneyApply(int index) {
		// Sends receiveId, userId, orderId and paytype. The reply goes through parsonAgreeResult,
		// so "1" collapses the list and "5" prompts again.
		RequestParams params=new RequestParams();
		System.out.println("requestBeen " + requestBeen.get(index).getReceiveid() + " "+MyApplication.loginUser.getUserId() + " " +  getTaskId);
		params.addBodyParameter("receiveId",requestBeen.get(index).getReceiveid());
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("orderId", getTaskId);
		params.addBodyParameter("paytype", payType + "");
		uploadByxUtils(params, "http://api.example/Admin/Interface/fill_the_difference", "doMoneyApply");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so a return from either screen, whatever its result
		// code, rewrites the delay panel and hides both of its buttons.
		if(requestCode==CODE_CONTINUE){
			delay_title.setText("任务已延期");
			String text = "本次任务已延期至<font color='#53cac4'><b>07-03 14:00</b></font>";
			delay_msg.setText(Html.fromHtml(text));
			delay_continue.setVisibility(View.GONE);
			delay_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 任务申请列表数据的请求
	 */
	private void doApply() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", getTaskId);
		uploadByxUtils(params, "http://api.example/Admin/Interface/receive_order_list", "doApply");
	}

	/**
	 * 同意接单的请求
	 */
	private void doAgree(String receiveOrderId) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("receiveOrderId", receiveOrderId);
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://api.example/Admin/Interface/agree_receive_order", "doAgree");
	}

	/**
	 * 数据请求方法
	 *
	 * @param params
	 * @param type
	 */
	private void uploadByxUtils(RequestParams params, final String url,
	                            final String type) {
		// A new HttpUtils is made for each call. The loading dialog opens before sending, and both
		// callbacks close it before handling the reply.
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
						Log.i("info", "onFailure: " + error.getExceptionCode()+ ":" + msg);
						// Only code 70 is posted here; requestBeen is left as it was.
						myHandler.sendEmptyMessage(70);
					}
				});
	}

	/**
	 * doAgree and doMoneyApply replies share one parser and one set of result codes.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}else if("doAgree".equals(type)){
			parsonAgreeResult(result);
		}else if("doMoneyApply".equals(type)){
			parsonAgreeResult(result);
		}
	}

	private void parsonAgreeResult(String result){
		try {
			JSONObject obj=new JSONObject(result);
			// optString returns an empty string when "result" is missing, which ends in
			// AGREE_FALIED. For example, {"result":"5","info":"x"} sets resultInfo to "x" and
			// posts AGREE_NO_MONEY.
			String getResult=obj.optString("result");
			resultInfo=obj.optString("info");
			if("1".equals(getResult)){
				myHandler.sendEmptyMessage(AGREE_OK);
			}else if("5".equals(getResult)){
				myHandler.sendEmptyMessage(AGREE_NO_MONEY);
			}else{
				myHandler.sendEmptyMessage(AGREE_FALIED);
			}

		}catch (Exception e) {
			e.printStackTrace();
			// A reply that is not JSON shows this fixed message instead of server text.
			resultInfo = "操作失败";
			myHandler.sendEmptyMessage(AGREE_FALIED);
		}
	}

	/**
	 * 申请页面列表数据的解析
	 * @param result
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj=new JSONObject(result);
			String getResult=obj.optString("result");
			// The list is cleared before the result is checked, so a non-"1" reply leaves it empty
			// and code 70 shows the empty view.
			requestBeen.clear();
			if ("1".equals(getResult)) {
				JSONArray data = obj.optJSONArray("data");
				// A "1" reply whose data array is missing or empty still posts 71, and updateView
				// then shows the empty view because the size is 0.
				if (data != null && data.length() > 0) {

					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.optJSONObject(i);
						Gson gson = new Gson();
						// Each array element is turned back into a JSON string and mapped by Gson
						// onto TaskRequestBean.
						TaskRequestBean bean = gson.fromJson(json.toString(), TaskRequestBean.class);
						requestBeen.add(bean);
					}

				}
				mAdapter.notifyDataSetChanged();
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}

		}catch (Exception e){
			e.printStackTrace();
			// If parsing throws partway, the rows added before the exception stay, and 71 is
			// posted for them.
			mAdapter.notifyDataSetChanged();
			myHandler.sendEmptyMessage(71);
		}
	}


	/**
	 * Visibility depends only on the list size: with any rows, the list and the cancel note show;
	 * with none, the empty view shows.
	 */
	private void updateView() {
		Log.i(TAG, "updateView: size===" + requestBeen.size());
		if (requestBeen.size() > 0) {
			nodate.setVisibility(View.GONE);
			lv_task.setVisibility(View.VISIBLE);

			tv_taskMessage_cancel1.setVisibility(View.VISIBLE);
		} else {
			nodate.setVisibility(View.VISIBLE);
			lv_task.setVisibility(View.GONE);
			tv_taskMessage_cancel1.setVisibility(View.GONE);

		}
	}

	// dialog
	private void showDialog() {
		// The loading dialog is built once and reused for every later request.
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
		// The loading dialog is dismissed when the fragment is destroyed, so it does not outlive
		// the fragment.
		closeDialog();
		super.onDestroy();
	}

	private void alertMsg(final int index) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setMessage(""+resultInfo);
		builder.setNegativeButton("取消", null);

		// Confirming opens the payment popup; "取消" just closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				showPopupWindow();

			}
		});
		builder.show();
	}

	private void showPopupWindow(){

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.pop_money, null);
		// The popup fills the screen and is focusable, so it takes input until it is dismissed.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

		contentView.findViewById(R.id.rl_weixin_pay2).setOnClickListener(this);
		contentView.findViewById(R.id.rl_zhifubao_pay2).setOnClickListener(this);
		contentView.findViewById(R.id.rl_balance2).setOnClickListener(this);
		contentView.findViewById(R.id.btn_pay2).setOnClickListener(this);
		contentView.findViewById(R.id.lay).setOnClickListener(this);
		choose1 = (ImageView) contentView.findViewById(R.id.choose12);
		choose2 = (ImageView) contentView.findViewById(R.id.choose22);
		choose3 = (ImageView) contentView.findViewById(R.id.choose32);

		popupWindow.setBackgroundDrawable(null);
		// PopupWindow only closes on outside touches when it has a background drawable, so an
		// empty BitmapDrawable is set before setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// The popup is anchored to the refresh layout and shown at the bottom.
		popupWindow.showAtLocation((View) view.findViewById(R.id.swp_task_order1), Gravity.BOTTOM, 0, 0);
	}

	private String getOrderInfo(AliPayBean alipayBean) {
		String orderInfo;

		// Builds key="value" pairs joined by "&", with payment_type and service fixed and the rest
		// copied from the bean. For example, body A adds &body="A".
		orderInfo = "_input_charset=\"utf-8\"";
		orderInfo += "&body=" + "\"" + alipayBean.getBody() + "\"";
		orderInfo += "&notify_url=" + "\"" + alipayBean.getNotify_url() + "\"";
		orderInfo += "&out_trade_no=" + "\"" + alipayBean.getOut_trade_no() + "\"";
		orderInfo += "&partner=" + "\"" + alipayBean.getPartner() + "\"";
		orderInfo += "&payment_type=" + "\"1\"";
		orderInfo += "&seller_id=" + "\"" + alipayBean.getSeller_id() + "\"";
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
		orderInfo += "&subject=" + "\"" + alipayBean.getSubject() + "\"";
		orderInfo += "&total_fee=" + "\"" + alipayBean.getTotal_fee() + "\"";

		return orderInfo;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	private void toAliPay(AliPayBean alipayBean) {
		String orderInfo = getOrderInfo(alipayBean);

		String sign =alipayBean.getSign();
		// The signature is taken from the bean as is; nothing here computes it. sign_type is then
		// appended after it.
		final String payInfo = orderInfo + "&sign=\""+ sign+"\""+ "&" + getSignType();

		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread and hands
		// its raw result string to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				String result =alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}



	/**
	 * 设置rsa签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}


	// 注意这里使用的内部匿名类。
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus =payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(getActivity(),"支付成功", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus,"8000")) {
						// 判断resultStatus 为"8000"则代表支付结果确认中。 支付结果确认中，最终是否支付成功，需要依赖服务端的异步通知
						Toast.makeText(getActivity(),"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，
						Toast.makeText(getActivity(),"支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		};
	};

}
