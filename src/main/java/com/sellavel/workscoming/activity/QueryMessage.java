/*
 * Lets the user write a verification message and send a friend request to the member whose id
 * arrives in the launching intent. onCreate reads that id, then wires the title, the back and
 * submit buttons and a live length counter. Submit posts the logged-in user's id, the member id
 * and the typed message through xUtils. The response's "result" code is turned into a myHandler
 * message that picks a toast, and the screen closes only on success. A network failure goes
 * through the same handler as a refused request.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sellavel.workscoming.utils.StringUtil;

import org.json.JSONObject;

/**
 * Description:加好友验证信息</p>
 */

public class QueryMessage extends BaseActivity {

	private String TAG = "QueryMessage";
	private EditText editMessage;
	private TextView length;
	private TextView title;
	/**
	 * Captured from the text field at submit time; doApply reads it, so it must be set before that
	 * call.
	 */
	private String inputMessage;
	/**
	 * Member id from the "id" intent extra; if the extra is absent it stays null and is posted as
	 * is.
	 */
	private String getId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_message);
		initData();
		initView();
	}

	@Override
	public void initData() {
		getId = getIntent().getStringExtra("id");
		System.out.println(TAG + "===getId:====" + getId);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("验证信息");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.message_submit).setOnClickListener(this);
		editMessage = (EditText) findViewById(R.id.edit_queryMessage);
		length = (TextView) findViewById(R.id.tv_queryMessage_length);
		// 在侦听器中动态显示用户输入信息的长度
		editMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入过程调用
				length.setText(editMessage.getText().toString().length() + "/50");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.message_submit:
			// 点击提交，申请加好友
			// 判断申请信息是否为空，不为空即发送申请
			inputMessage = editMessage.getText().toString();
			if (!StringUtil.isEmpty(inputMessage)) {
				doApply();
			}else {
				Toast.makeText(this, "请输入验证信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 申请加好友
	private void doApply() {
		RequestParams params = new RequestParams();
		// Requires a logged-in user, because MyApplication.loginUser is dereferenced directly.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("memberId", getId);
		params.addBodyParameter("msg", inputMessage);
		// The "doApply" type tag is what routes the response to parsonJsonResult in parsonJson.
		uploadByxUtils(params, "http://workserver.example/Admin/Interface/apply_add_friend", "doApply");
		System.out.println("doApply=====getId:===" + getId);
	}

	// 提交信息
	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		HttpUtils http = new HttpUtils();
		// Both callbacks close this dialog before doing anything else, so it is dismissed on
		// success and on failure.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
				// myHandler treats 70 exactly like result code 3, so a network failure shows the
				// same toast as a refused request.
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(final String result, final String type) {
		// Only the "doApply" type is dispatched; any other type is ignored.
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Server codes map to handler messages: "1" becomes 71, and "3", "4" and "5" are
			// passed through unchanged. Any other code, or a missing field (optString gives ""),
			// sends nothing, so no toast appears.
			if ("1".equals(getResult)) {
				// 申请添加好友成功
				myHandler.sendEmptyMessage(71);
			} else if ("3".equals(getResult)){
				// 申请添加好友失败
				myHandler.sendEmptyMessage(3);
			} else if ("4".equals(getResult)){
				// 已经是好友
				myHandler.sendEmptyMessage(4);
			} else if ("5".equals(getResult)){
				// 已经申请过添加好友
				myHandler.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			// Malformed JSON is only logged; the user gets no message.
			e.printStackTrace();
		}
	}

	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity;
	 * toasts and finish run there whichever callback posted the message.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
			case 3:
				Toast.makeText(QueryMessage.this, "申请添加好友失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				Toast.makeText(QueryMessage.this, "已经是好友", Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				Toast.makeText(QueryMessage.this, "已经申请过添加好友", Toast.LENGTH_SHORT)
						.show();
				break;
			case 71:
				Toast.makeText(QueryMessage.this, "发送申请成功", Toast.LENGTH_SHORT)
						.show();
				// Only success closes the screen; every other outcome leaves the message in place
				// for editing.
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
