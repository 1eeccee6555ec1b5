/*
 * Lets the user edit the resume's work-years field and saves it to the backend. Intent extras
 * supply the key, the starting text and the resume id. A non-empty submit posts userId, resumeId
 * and the typed value under that key, and the JSON reply becomes a message for myHandler. A
 * rejected save shows the server's info text as message 70. A network failure or an unparseable
 * reply becomes message 3, a generic toast. Success is message 71, which returns the text with
 * result code 134 and closes the screen.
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

/**
 *工作年限页面
 *
 */
public class UpdateCVWorkYear extends BaseActivity{

	private TextView title;
	private EditText editText;
	private String getTitle;
	private String getText;
	private int type = 0;
	private String key;
	/**
	 * Built at construction while key is still null, so it never includes the intent's key.
	 */
	private String TAG = "UpdateCVWorkYear"+key;
	private String inputText;
	private String getResumeId;//传递过来的resumeid
	/**
	 * Set from the reply's info field just before message 70 is posted, and read by the handler to
	 * show that text.
	 */
	String resultInfo;//返回的错误信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_cvmail2);
		// initData must run before initView, which reads getText.
		initData();
		initView();
		
	}
	@Override
	public void initData() {
		getTitle = getIntent().getStringExtra("title");
		getText = getIntent().getStringExtra("text");
		key = getIntent().getStringExtra("key");
		getResumeId = getIntent().getStringExtra("resumeId");
		System.out.println("上传的键key==="+key);
	}
	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		editText = (EditText) findViewById(R.id.edit_cvMail2);
		title.setText("工作年限");
		if (getText != null) {
			editText.setText(getText);
		}
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.update_cvMail_submit2).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.update_cvMail_submit2://保存
			inputText = editText.getText().toString();
			// A blank field sends nothing and gives no feedback.
			if (inputText != null) {
				if (!"".equals(inputText)) {
					doApply(inputText);
				}
			}
			break;
		}
	}
	
	private void doApply(String inputText) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",MyApplication.loginUser.getUserId());
		params.addBodyParameter("resumeId", getResumeId);
		// Posted to the same edit_email_note endpoint as the email screen; the field written is
		// chosen by the key extra.
		params.addBodyParameter(key, inputText);
		System.out.println("key:===" + key + "\nresumeId:====" + getResumeId);
		uploadByxUtils(params, "http://backend.example/Admin/Interface/edit_email_note",
				"doApply");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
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
						Log.i("info",
								"onFailure: " + error.getExceptionCode() + ":"
										+ msg);
						// Transport failures map to message 3, the generic "修改失败" toast.
						myHandler.sendEmptyMessage(3);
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
			// Success is result "1"; any other value is a rejection whose info text is shown to
			// the user.
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				// Must be assigned before message 70 is sent so the handler reads the current
				// reason; optString yields "" when info is absent.
				resultInfo = obj.optString("info");
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			// Invalid JSON falls back to the same generic message 3 as a network failure.
			e.printStackTrace();
			myHandler.sendEmptyMessage(3);
		}
	}
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3://解析错误
				Toast.makeText(UpdateCVWorkYear.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 70:
				// Shows the server's own reason for the rejection, kept in resultInfo.
				Toast.makeText(UpdateCVWorkYear.this, ""+resultInfo, Toast.LENGTH_SHORT).show();
				break;
			case 71:
				Intent intent = new Intent();
				// Hands the typed text back under "update" with result code 134, the same code the
				// email screen uses.
				intent.putExtra("update", editText.getText().toString());
				setResult(134, intent);
				UpdateCVWorkYear.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
