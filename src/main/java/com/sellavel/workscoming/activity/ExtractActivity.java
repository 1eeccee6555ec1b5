/*
 * Collects a withdrawal account and payment channel, then hands them to WithdrawalActivity.
 * initData takes the logged-in user from MyApplication so that initView can show that user's real
 * name and card id. Both account fields must be non-empty and must match. isWeChat, toggled by the
 * two channel rows, picks the "state" extra. A static field exposes the running instance between
 * onCreate and onDestroy.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.WithdrawalActivity;
import com.sellavel.workscoming.bean.UserInfoBean;

/**
 * 类描述：提现
 */
public class ExtractActivity extends BaseActivity implements View.OnClickListener {
	private String TAG="ExtractActivity";
	private TextView title;
	private ImageView iv_extract_zhi, iv_extract_wei;// 支付宝，微信logo
	private TextView tv_extract_weixin, tv_extract_zhifubao;// 微信，支付宝
	private EditText et_admin;// 支付宝账号
	private EditText et_admin_true;// 支付宝账号确认
	/**
	 * Starts false, so Alipay is used unless the WeChat row is tapped.
	 */
	private boolean isWeChat;// true:微信支付，false:支付宝支付
	private TextView tv_identity;
	private TextView tv_name;
	private UserInfoBean userInfoBean;
	private String id = "123456789012345678";
	/**
	 * Assigned this instance in onCreate and reset to null in onDestroy.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract);
		activity=this;
		initData();
		initView();
	}

	@Override
	public void initData() {
		userInfoBean = MyApplication.loginUser;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("提现");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		iv_extract_zhi = (ImageView) findViewById(R.id.iv_extract_yes);
		iv_extract_wei = (ImageView) findViewById(R.id.iv_extract_no);
		tv_extract_weixin = (TextView) findViewById(R.id.tv_extract_weixin);
		tv_extract_zhifubao = (TextView) findViewById(R.id.tv_extract_zhifubao);
		et_admin = (EditText) findViewById(R.id.et_admin);
		et_admin_true = (EditText) findViewById(R.id.et_admin_true);

		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_name = (TextView) findViewById(R.id.tv_name);
		findViewById(R.id.ll_extract_weixin).setOnClickListener(this);
		findViewById(R.id.ll_extract_zihfubao).setOnClickListener(this);
		findViewById(R.id.btn_extract).setOnClickListener(this);
		// Puts the caret at the end of any preset text in each account field.
		et_admin.setSelection(et_admin.getText().length());
		et_admin_true.setSelection(et_admin_true.getText().length());
		// Keeps the first four and the last three characters of the 18-character id around ten
		// asterisks, giving 17 characters; the id must be at least 15 characters long or substring
		// throws.
		String show_id = id.substring(0, 4) + "**********" + id.substring(15);
		tv_identity.setText(show_id);
		// When a user is logged in, the real name and the unmasked card id replace the masked
		// text.
		if (userInfoBean != null) {
			tv_name.setText(userInfoBean.getRealName());
			tv_identity.setText(userInfoBean.getCardId());
		}

		if (userInfoBean != null) {
			tv_name.setText(userInfoBean.getRealName());
			tv_identity.setText(userInfoBean.getCardId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_extract_weixin:// 微信
			// The tapped row turns its label to the opaque highlight colour and the other row's
			// label to grey; its icon becomes ic_xinbeixuanze_li3x while the other gets
			// ic_xinbeixuanze_nor3x.
			tv_extract_zhifubao.setTextColor(0xff999999);
			tv_extract_weixin.setTextColor(0xff53cac4);
			iv_extract_zhi.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
			iv_extract_wei.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
			isWeChat = true;
			break;
		case R.id.ll_extract_zihfubao:// 支付宝
			tv_extract_zhifubao.setTextColor(0xff53cac4);
			tv_extract_weixin.setTextColor(0xff999999);
			iv_extract_zhi.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
			iv_extract_wei.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
			isWeChat = false;
			break;
		case R.id.btn_extract:// 提现
			tv_name.getText().toString();
			String admin = et_admin.getText().toString();
			String admin2 = et_admin_true.getText().toString();
			// Only the exact empty string is rejected; an account made of spaces passes both
			// checks as long as both fields match.
			if ("".equals(admin) || "".equals(admin2)) {
				Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!admin.equals(admin2)) {
				Toast.makeText(this, "请填写相同的账号！", Toast.LENGTH_SHORT).show();
			} else {
				// The two branches differ only in the "state" value they send.
				if (!isWeChat) {// 支付宝
					Intent intent = new Intent(this, WithdrawalActivity.class);
					// state "1" for Alipay or "2" for WeChat, and the account under "account";
					// WithdrawalActivity reads neither and loads the account itself.
					intent.putExtra("state", "1");
					intent.putExtra("account", admin);// 账号
					startActivity(intent);
				} else {// 微信
					Intent intent = new Intent(this, WithdrawalActivity.class);
					intent.putExtra("state", "2");
					intent.putExtra("account", admin);// 账号
					startActivity(intent);
				}
			}

			break;
		case R.id.btn_main_left:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity=null;
	}
}
