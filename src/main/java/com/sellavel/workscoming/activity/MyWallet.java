/*
 * Shows the wallet balance and routes the withdraw button. On every onResume, the logged-in user's
 * ID is posted to the extract endpoint. A reply with result "1" stores the "wallet" and "withdraw"
 * fields, and message 71 writes the balance to the screen. The withdraw button opens
 * ExtractActivity when withdraw is "0" and WithdrawalActivity for any other value.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.sellavel.workscoming.activity.user.WithdrawalActivity;
import com.sellavel.workscoming.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWallet extends BaseActivity {
	private String TAG = "MyWallet";
	private TextView title;
	private TextView my_wallet_moneyLeft;
	private String money;
	private UserInfoBean infoBean;

	/**
	 * Created on the main thread during construction, so setText in case 71 runs on the UI thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				my_wallet_moneyLeft.setText(money);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 当前Activity渲染函数
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_wallet);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the balance after returning from the withdrawal or
		// bill screens.
		doApply();
	}

	public void initData() {
	}

	public void initView() {
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		my_wallet_moneyLeft = (TextView) findViewById(R.id.my_wallet_moneyLeft);
		findViewById(R.id.my_wallet_get).setOnClickListener(this);
		findViewById(R.id.my_wallet_record).setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			this.finish();
			break;
		case R.id.my_wallet_get:
			// infoBean stays null until the first successful reply, so a click before then does
			// nothing.
			if (infoBean != null) {
				if ("0".equals(infoBean.getWithdraw())) {
					Intent intent = new Intent(MyWallet.this,ExtractActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(MyWallet.this,WithdrawalActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.my_wallet_record:
			Intent intent = new Intent(MyWallet.this, Bill.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取钱包余额及提现状态
	 */
	private void doApply() {
		RequestParams params = new RequestParams();
		// Requires MyApplication.loginUser to be set; a null login user throws here.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://api.example/Admin/Interface/extract","doApply");
	}

	/**
	 * 普通上传
	 * 
	 * @param params
	 */
	private void uploadByxUtils(RequestParams params, String url,final String type) {
		HttpUtils http = new HttpUtils();
		// The dialog is shown for every request and closed in both callbacks.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (responseInfo.result.toString() != null) {
					parsonJson(result,type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
						+ msg);
				// Message 70 has no case in myHandler, so after a failure the balance text keeps
				// its previous value.
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Any result other than "1" leaves money and infoBean as the previous load left them;
			// parse exceptions are only printed.
			if ("1".equals(getResult)) {
				infoBean = new UserInfoBean();
				// The balance is kept as the server's string and shown verbatim, with no number
				// parsing.
				money = obj.optString("wallet");
				infoBean.setWallet(obj.optString("wallet"));
				infoBean.setWithdraw(obj.optString("withdraw"));
				myHandler.sendEmptyMessage(71);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
