/*
 * Submits an evaluation comment for the order whose id arrives as the "id" extra. A tap on
 * btn_evalaute checks the text, doApply packs userId, orderId and comment, and uploadByxUtils
 * posts them with xUtils while BaseActivity's dialog is shown. The response is routed by the
 * "doApply" tag through parsonJson to parsonJsonResult. Outcomes go through myHandler: message 71
 * reports success, opens MainActivity and closes this screen, while message 70 toasts resultInfo,
 * which must be set before that message is sent.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.utils.StringUtil;

import org.json.JSONObject;

/**
 * 类描述：评价
 */
public class EvalauteActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private String TAG = "EvalauteActivity";
	private TextView title;
	private EditText et_cotent;
	private TextView tv_number;
	private RatingBar rb_evalaute1, rb_evalaute2, rb_evalaute3;

	/**
	 * Order id from the launching intent's "id" extra; it is null if the caller omitted it and is
	 * sent as it is.
	 */
	private String getOrderId;
	private String input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evalaute);
		initData();
		initView();
	}

	@Override
	public void initData() {
		getOrderId = getIntent().getStringExtra("id");
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("评价");

		rb_evalaute1 = (RatingBar) findViewById(R.id.rb_evalaute1);
		rb_evalaute2 = (RatingBar) findViewById(R.id.rb_evalaute2);
		rb_evalaute3 = (RatingBar) findViewById(R.id.rb_evalaute3);

		et_cotent = (EditText) findViewById(R.id.et_cotent);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// The filter allows 51 characters so the watcher can catch the 51st, warn and remove it,
		// keeping the text at 50.
		et_cotent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(51) });
		et_cotent.addTextChangedListener(mTextWatcher);
		// Only the first of the three rating bars reports changes to this activity.
		rb_evalaute1.setOnRatingBarChangeListener(this);
		findViewById(R.id.btn_evalaute).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_evalaute:// 评价
			input = et_cotent.getText().toString();
			// StringUtil.isEmpty decides what counts as empty; only non-empty input is submitted.
			if (!StringUtil.isEmpty(input)) {
				doApply();
			} else {
				Toast.makeText(this, "请输入评价信息", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (ratingBar.getId() == R.id.rb_evalaute1) {
		}
	}

	/**
	 * 评价内容字数监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_cotent.getSelectionStart();
			editEnd = et_cotent.getSelectionEnd();
			tv_number.setText("" + temp.length() + "/" + 50);
			if (temp.length() > 50) {
				Toast.makeText(EvalauteActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				// When a 51st character is typed at the end, editStart is 51 and delete(50, 51)
				// drops it; the setText that follows re-runs this watcher at 50 characters, which
				// skips this branch.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_cotent.setText(s);
				et_cotent.setSelection(tempSelection);
			}
		}
	};

	/**
	 * 请求网络，上传userId、orderId和评论内容
	 */
	private void doApply() {
		RequestParams params = new RequestParams();
		// MyApplication.loginUser is read at submit time, so a user must be logged in before this
		// screen posts.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("orderId", getOrderId);
		params.addBodyParameter("comment", input);

		uploadByxUtils(params, "http://server.example/Admin/Interface/evaluate", "doApply");
	}

	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		// Both callbacks close this dialog before doing anything else.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG + "====" + responseInfo.result.toString());

				String result = responseInfo.result.toString();
				if (result != null) {
					// type tags the request so parsonJson can route the response; "doApply" is the
					// only tag it handles.
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				// Code 70 toasts resultInfo, set here to a failure text.
				resultInfo = "评价失败";
				myHandler.sendEmptyMessage(70);// 在handler消息队列添加一条消息
			}
		});
	}

	/**
	 * 解析反馈信息
	 * 
	 * @param result
	 * @param type
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}

	}

	/**
	 * Message 70 shows resultInfo and keeps the screen open; message 71 reports success, starts
	 * MainActivity and finishes; other codes do nothing here.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
				Toast.makeText(EvalauteActivity.this, "" + resultInfo, Toast.LENGTH_SHORT).show();
				break;
			case 71:
				Toast.makeText(EvalauteActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(EvalauteActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Failure text shown by message 70; it is written by onFailure, or taken from the server's
	 * "info" field, before the message is sent.
	 */
	String resultInfo;

	/**
	 * 解析评价返回状态
	 * 
	 * @param result
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			// Only a "result" equal to the string "1" counts as success; optString yields "" when
			// the key is missing, which falls into the failure branch.
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);// 在handler消息队列添加一条消息
			} else {
				// A failure response without "info" is toasted directly rather than through
				// myHandler.
				if (obj.has("info")) {
					resultInfo = obj.optString("info");
					myHandler.sendEmptyMessage(70);// 在handler消息队列添加一条消息
				} else {
					Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			// Malformed JSON is logged and reported to the user as a failure.
			e.printStackTrace();
			Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
		}
	}

}
