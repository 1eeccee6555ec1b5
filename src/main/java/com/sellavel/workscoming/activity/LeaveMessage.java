/*
 * Posts a message from the logged-in user about the recruitment named by the "recruitId" extra.
 * The submit button requires more than five characters, then doApply sends userId, recruitId and
 * message in a POST. A "1" result sends message 71, so myHandler shows a success toast and closes
 * the screen, while a network failure sends 70 for a failure toast. A reply with another result,
 * or one that fails to parse, just closes the progress dialog.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

public class LeaveMessage extends BaseActivity {
	private TextView title, tv_length;
	private String getRecruitId, inputText;
	private EditText content;
	private String TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task-cancel layout is reused here, with only the title and hint changed for
		// messages.
		setContentView(R.layout.activity_task_cancel);
		this.getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		initData();
		initView();
	}

	@Override
	public void initData() {
		getRecruitId = getIntent().getStringExtra("recruitId");
		System.out.println("getRecruitId====="+getRecruitId);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("留言");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_taskCancel_submit).setOnClickListener(this);
		content = (EditText) findViewById(R.id.edit_taskCance_content);
		content.setHint("请输入留言内容…");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_taskCancel_submit:
			inputText = content.getText().toString();
			// The check is strictly greater than five, so a five-character message such as "hello"
			// is rejected and six characters pass.
			if(inputText.length() > 5){
				doApply();
			}else{
				Toast.makeText(this, "请填写留言内容", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void doApply() {
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		// MyApplication.loginUser must be set before submitting, because calling getUserId on a
		// null value throws.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("recruitId", getRecruitId);
		params.addBodyParameter("message", inputText);
		uploadByxUtils(params, "http://server.example/Admin/Interface/leaveMessage", "doApply");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				// TAG is empty, so this line prints only "====" before the body.
				System.out.println(TAG +"====" + responseInfo.result.toString());// responseInfo.result获取服务器返回的数据
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	protected void parsonJson(String result, String type) {
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}
	}
	
	
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// optString gives an empty string when "result" is absent, so only an explicit "1"
			// counts as success.
			if ("1".equals(getResult)){
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so the toasts and finish run on
	 * the UI thread whichever thread posts the message.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
				Toast.makeText(LeaveMessage.this, "留言失败", Toast.LENGTH_SHORT).show();
				break;
			case 71:
				Toast.makeText(LeaveMessage.this, "留言成功", Toast.LENGTH_SHORT).show();
				// The screen finishes only on success, so after a failure the text stays in place
				// and can be sent again.
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
