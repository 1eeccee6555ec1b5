/*
 * Edits a single free-text profile field and posts it to the server, following the flow of
 * UpdateUserInfo but without any picker modes. initData reads the title, text and key extras, and
 * initView fills the screen from them. Submitting sends userId plus the text under key as a POST.
 * The reply or a network failure becomes message 70 or 71 for myHandler, which shows a toast and,
 * on success, returns the text to the caller with result code 134.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;

import org.json.JSONObject;

public class UpdateUserInfo2 extends BaseActivity{
	
	private TextView title;
	private EditText editText;
	private String getTitle,getText;
	private String inputText;
	private String key;
	private String TAG="UpdateUserInfo"+key;
	// 消息处理
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 70 reports failure; 71 reports success, returns the field text under "update" and
			// finishes.
			switch (msg.what) {
			case 70:
				Toast.makeText(UpdateUserInfo2.this, "更新失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 71:
				Toast.makeText(UpdateUserInfo2.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent=new Intent();
				intent.putExtra("update", editText.getText().toString());
				setResult(134,intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_userinfo2);
		// initData runs first so that initView can use the title and text it stored.
		initData();
		initView();
	}
	@Override
	public void initData() {
		getTitle = getIntent().getStringExtra("title");
		getText = getIntent().getStringExtra("text");
		key = getIntent().getStringExtra("key");
		System.out.println("上传的键key==="+key);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		editText = (EditText) findViewById(R.id.edit_userinfo2);
		
		if (getTitle == null) {
			title.setText("修改邮箱");
		} else {
			title.setText(getTitle);
		}

		if (getText != null) {
			// The placeholder "未填写" is shown as an empty field rather than as editable text.
			if("未填写".equals(getText)){
				editText.setText("");
			}else{
				editText.setText(getText);
			}
		}
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_userinfo2_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_userinfo2_submit:
			inputText=editText.getText().toString();
			// Empty input sends nothing and shows no message.
			if (inputText != null && !"".equals(inputText)) {
				doApply(inputText);
			}			
			break;
		}
	}

	// 网络请求方法
	private void doApply(String inputText) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// The text is sent as it is under key, with no value mapping.
		params.addBodyParameter(key, inputText);
		
		System.out.println("key:==="+key);
		uploadByxUtils(params,
				"http://api.example/Admin/Interface/edit_my_infomation",
				"doApply");
	}
	/**
	 * The progress dialog is closed in each callback before the outcome is handled.
	 */
	private void uploadByxUtils(RequestParams params, String url,final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
						+ msg);
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(String result, String type2) {
		if ("doApply".equals(type2)) {
			parsonJsonResult(result);
		}

	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A missing "result" reads as an empty string and a non-JSON reply throws, so both end
			// in message 70; only "1" counts as success.
			String getResult = object.optString("result");
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(70);
		}

	}
	
}
