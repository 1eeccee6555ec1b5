/*
 * Edits the user's ID card number and saves it to the user's profile on the backend. initData
 * takes the starting text and form key from the intent. initView pre-fills the box, clearing it
 * when the text is the 未填写 placeholder. Submit checks the number with ConfirmUtils.isIDCard, then
 * posts userId and the value under key over HTTPS; unlike the resume screens, no resumeId is sent.
 * The reply reaches myHandler as 71, which shows a success toast, returns the text with result
 * code 134 and closes, or as 70, which shows a failure toast.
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
import com.sellavel.workscoming.utils.ConfirmUtils;

import org.json.JSONObject;

public class UpdateUserIdCardNum extends BaseActivity{

	private TextView title;
	private EditText editText;
	private String getTitle;
	private String getText;
	private String key;
	/**
	 * Built at construction while key is still null, and its prefix reads UpdateUserInfo rather
	 * than this class's name.
	 */
	private String TAG = "UpdateUserInfo"+key;
	private String inputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_idcard);
		initData();
		// initData must run first, since initView reads getText.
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
		editText = (EditText) findViewById(R.id.edit_idCard);
		title.setText("身份证号");
		if (getText != null) {
			// The placeholder for an unset value is shown as an empty box, so the user starts from
			// a blank field instead of editing the placeholder.
			if ("未填写".equals(getText)) {
				editText.setText("");
			}else{
				editText.setText(getText);
			}
		}
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_idCard_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_idCard_submit://保存
			inputText = editText.getText().toString();
			// Only numbers accepted by ConfirmUtils.isIDCard are sent; any other input gets a
			// toast and no request.
			if (ConfirmUtils.isIDCard(inputText)) {
				doApply(inputText);
			}else {
				Toast.makeText(this, "身份证号码不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void doApply(String inputText) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",MyApplication.loginUser.getUserId());
		// No resumeId is sent here; the field name comes from the intent's key extra.
		params.addBodyParameter(key, inputText);
		System.out.println("key:===" + key );
		uploadByxUtils(params, "https://backend.example/Admin/Interface/edit_my_infomation",
				"doApply");
	}

	
	
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		// The dialog stays up until one of the callbacks below closes it.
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
						Log.i("info",
								"onFailure: " + error.getExceptionCode() + ":"
										+ msg);
						// Network errors, rejected saves and unparseable replies all end as
						// message 70 with the same toast.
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
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Only result equal to "1" counts as success; a missing result reads as "" and fails.
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			}else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the email screen, a bad JSON body still reports failure to the user.
			myHandler.sendEmptyMessage(70);
		}
	}
	/**
	 * Created on the main thread with the activity, so its messages run on the UI thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:// 提交成功
				Toast.makeText(UpdateUserIdCardNum.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Returns the box's current text to the caller under "update" with result code
				// 134.
				intent.putExtra("update", editText.getText().toString());
				setResult(134, intent);
				UpdateUserIdCardNum.this.finish();
				break;
			case 70:// 提交失败
				Toast.makeText(UpdateUserIdCardNum.this, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
