/*
 * Shows another member's profile. onCreate reads the id and text extras and builds the whole
 * layout in code. When an id is present, it posts that id with the logged-in user's id to the
 * member_detail endpoint through xUtils, with the loading dialog up. A reply whose result is "1"
 * becomes a Friends bean through Gson. Message 71 to myHandler then makes updateView fill the four
 * text fields and the avatar. myHandler is created with the activity on the main thread, so
 * updateView runs there whichever thread delivers the reply.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Friends;
import com.sellavel.workscoming.utils.RongTalk;

import org.json.JSONObject;

/**
 * 好友（或推荐好友）的详细资料：按传入的 id 取该用户的资料显示。
 * 底部按钮的文字由传入的 text 决定：为“发消息”时与其聊天，否则为“加为好友”，进入验证信息页申请加好友。
 */
public class FriendRecommendDetail extends BaseActivity {
	private String TAG = "FriendRecommendDetail";
	/**
	 * Compared with the text extra both for the button label and for the click branch, so the
	 * label and the action always match.
	 */
	private static final String SEND_MESSAGE = "发消息";
	private String getMemberId;
	private String getText;
	/**
	 * Null until a successful reply is parsed; the send-message click and updateView both read it.
	 */
	private Friends friendsBean;
	private ImageView head;
	private TextView nickName, relName, homeTown, sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		// Without an id nothing is fetched, and the name, detail and avatar fields stay empty.
		if (getMemberId != null) {
			doApply();
		}
	}

	@Override
	public void initData() {
		getMemberId = getIntent().getStringExtra("id");
		getText = getIntent().getStringExtra("text");
	}

	@Override
	public void initView() {
		float density = getResources().getDisplayMetrics().density;
		// 15 dp in pixels, e.g. 30 at density 2.0; also used for the body padding and the button
		// margins.
		int padding = (int) (15 * density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(getResources().getColor(R.color.main_color));
		TextView back = text("返回", 15, 0xffffffff);
		// This id is what the activity's own onClick matches, and the back text is the only view
		// given the activity as listener.
		back.setId(R.id.btn_main_left);
		back.setPadding(padding, 0, padding, 0);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setOnClickListener(this);
		titleBar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleBar.addView(text("详细资料", 17, 0xffffffff));
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(padding, padding, padding, padding);
		head = new ImageView(this);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		body.addView(head, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
		nickName = text("", 17, 0xff333333);
		relName = text("", 15, 0xff666666);
		homeTown = text("", 15, 0xff666666);
		sign = text("", 15, 0xff666666);
		for (TextView textView : new TextView[]{nickName, relName, homeTown, sign}) {
			textView.setPadding(0, (int) (8 * density), 0, 0);
			body.addView(textView);
		}
		// Zero height with weight 1 gives the body all the space left after the title bar and the
		// button, which keeps the button at the bottom.
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button button = new Button(this);
		button.setText(SEND_MESSAGE.equals(getText) ? SEND_MESSAGE : "加为好友");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any text other than exactly 发消息, including a missing extra, takes the add-friend
				// branch.
				if (SEND_MESSAGE.equals(getText)) {
					// A click before the profile has loaded does nothing, since the chat needs the
					// name and image from the reply.
					if (friendsBean != null) {
						RongTalk.doConnection(FriendRecommendDetail.this, MyApplication.loginUser.getChatID(),
								getMemberId, friendsBean.getPerson_name(), friendsBean.getPerson_img());
					}
				} else {
					Intent intent = new Intent(FriendRecommendDetail.this, QueryMessage.class);
					intent.putExtra("id", getMemberId);
					startActivity(intent);
				}
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(padding, padding, padding, padding);
		root.addView(button, buttonParams);
		setContentView(root);
	}

	private TextView text(String text, int sp, int color) {
		TextView textView = new TextView(this);
		textView.setText(text);
		// Sizes are in sp, so they follow the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(color);
		return textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		}
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 71 is the only code sent, by parsonJsonResult once friendsBean is set.
			case 71:
				updateView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void doApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("memberId", getMemberId);
		uploadByxUtils(params, "http://api.example/Admin/Interface/member_detail");
	}

	private void uploadByxUtils(RequestParams params, String url) {
		HttpUtils http = new HttpUtils();
		// Each callback closes the dialog before anything else, on success or on failure.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				String result = responseInfo.result;
				if (result != null) {
					parsonJsonResult(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
			}
		});
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Any other result value, or text that is not JSON, leaves the fields empty; the
			// exception is only printed.
			if ("1".equals(obj.optString("result"))) {
				// The info object is turned back into text so Gson can map it onto Friends.
				friendsBean = new Gson().fromJson(obj.optJSONObject("info").toString(), Friends.class);
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateView() {
		nickName.setText(friendsBean.getPerson_name());
		relName.setText(friendsBean.getRealname());
		homeTown.setText(friendsBean.getCountry());
		sign.setText(friendsBean.getSignature());
		// An empty or missing image URL leaves the avatar blank instead of loading anything.
		if (!TextUtils.isEmpty(friendsBean.getPerson_img())) {
			ImageLoader.getInstance().displayImage(friendsBean.getPerson_img(), head);
		}
	}
}
