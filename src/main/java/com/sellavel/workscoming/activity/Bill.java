/*
 * Shows the logged-in user's bill entries, split into income and expense tabs. onCreate builds the
 * views and posts the user id to the bill endpoint. parsonJsonResult fills incomeBill and
 * disburseBill from the reply and posts message 71, whose handler replays a click on the income
 * tab. Each tab click copies its list into mList, the list the adapter reads, and setbill_nodate
 * then shows the empty placeholder when that list is empty.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyBillListAdapter;
import com.sellavel.workscoming.bean.BillBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bill extends BaseActivity {
	private String TAG = "Bill";
	private TextView title;
	private TextView textIncome;
	private TextView textExpand;
	private View line1;
	private View line2;
	private View bill_nodate;
	private ImageView iv_nodate;
	private TextView tv_nodate;
	private ListView listview;
	private MyBillListAdapter mAdapter;

	/**
	 * Filled only by a successful parse; tab clicks copy from these lists rather than showing them
	 * directly.
	 */
	private List<BillBean> incomeBill = new ArrayList<>();
	private List<BillBean> disburseBill = new ArrayList<>();

	/**
	 * Backing list held by the adapter; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<BillBean> mList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		initView();

		doApply();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("我的账单");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		bill_nodate = findViewById(R.id.bill_nodate);
		iv_nodate = (ImageView) bill_nodate.findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) bill_nodate.findViewById(R.id.tv_nodate2);
		tv_nodate.setText("暂无账单");
		// Hidden until the first tab switch, so the screen shows no placeholder while the request
		// is still running.
		bill_nodate.setVisibility(View.GONE);

		textIncome = (TextView) findViewById(R.id.bill_text1);
		textExpand = (TextView) findViewById(R.id.bill_text2);
		line1 = findViewById(R.id.bill_line1);
		line2 = findViewById(R.id.bill_line2);

		line1.setVisibility(View.VISIBLE);

		findViewById(R.id.btn_bill_income).setOnClickListener(this);
		findViewById(R.id.btn_bill_expand).setOnClickListener(this);

		listview = (ListView) findViewById(R.id.bill_listvew);
		mAdapter = new MyBillListAdapter(this, mList, null);
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bill_income: // 收入
			textIncome.setTextColor(0xFF23D7CC);
			textExpand.setTextColor(0xFF333333);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			mList.clear();
			mList.addAll(incomeBill);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_bill_expand: // 支出
			textIncome.setTextColor(0xFF333333);
			textExpand.setTextColor(0xFF23D7CC);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			mList.clear();
			mList.addAll(disburseBill);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_main_left:
			finish();
			break;
		default:
			break;
		}
		// Runs after every click, including the back button, so the placeholder matches what mList
		// now holds.
		setbill_nodate();

	}

	/**
	 * 设置数据为空 占位图
	 */
	private void setbill_nodate() {
		if (mList.size() == 0) {
			if (bill_nodate.getVisibility() == View.GONE)
				bill_nodate.setVisibility(View.VISIBLE);
		} else {
			if (bill_nodate.getVisibility() == View.VISIBLE)
				bill_nodate.setVisibility(View.GONE);
		}

	}

	/**
	 * 请求网络数据
	 */
	private void doApply() {
		String url = "";
		String type = "";

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		type = "doApply";
		url = "http://api.company.example/Admin/Interface/" + "bill";
		uploadByxUtils(params, url, type);

	}

	/**
	 * showDialog opens before sending and both callbacks close it, so the dialog is dismissed
	 * whether the request succeeds or fails.
	 */
	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						System.out.println(TAG + "====" + responseInfo.result.toString());
						String result = responseInfo.result.toString();
						if (result != null)
							parsonJson(result, type);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						Log.i("info", "onFailure: " + error.getExceptionCode()
								+ ":" + msg);
						myHandler.sendEmptyMessage(70);
					}
				});

	}

	/**
	 * Routes a reply by the type tag set in doApply; any other tag is ignored.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}

	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Any result other than "1" leaves both lists and the screen untouched; on "1", both
			// lists are emptied first so a repeated reply does not duplicate rows.
			if ("1".equals(getResult)) {
				incomeBill.clear();
				disburseBill.clear();
				JSONArray income = obj.optJSONArray("income");
				if (income != null && income.length() > 0 ) {
					for (int i = 0; i < income.length(); i++) {
						BillBean bean = new BillBean();
						// Each entry keeps title, money, time and status as strings; optString
						// gives an empty string for a missing key, so absent fields show blank
						// instead of failing.
						JSONObject json = income.optJSONObject(i);
						bean.setTitle(json.optString("title"));
						bean.setMoney(json.optString("money"));
						bean.setTime(json.optString("time"));
						bean.setStatus(json.optString("status"));
						incomeBill.add(bean);
					}
				}
				JSONArray disburse = obj.optJSONArray("disburse");
				if (disburse != null && disburse.length() > 0 ) {
					for (int i = 0; i < disburse.length(); i++) {
						BillBean bean = new BillBean();
						JSONObject json = disburse.optJSONObject(i);
						bean.setTitle(json.optString("title"));
						bean.setMoney(json.optString("money"));
						bean.setTime(json.optString("time"));
						bean.setStatus(json.optString("status"));
						disburseBill.add(bean);
					}
				}


				// The screen is refreshed through the handler rather than directly, so the tab
				// update runs on the thread the handler was created on.
				myHandler.sendEmptyMessage(71);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; message
	 * 71 selects the income tab, which also refreshes the list and the placeholder.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				onClick(findViewById(R.id.btn_bill_income));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
