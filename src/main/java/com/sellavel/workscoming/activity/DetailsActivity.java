/*
 * Shows a detail page whose title bar back button closes it and whose rl_jump row opens
 * AppraiseActivity.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellavel.workscoming.R;

/**
 * 类描述：详细资料
 */
public class DetailsActivity extends Activity implements View.OnClickListener {
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("详细资料");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.rl_jump).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:// 返回
			finish();
			break;
		case R.id.rl_jump://跳转
			Intent intent = new Intent(this,AppraiseActivity.class);
			// Started without a request code, so nothing comes back here, and this screen stays
			// beneath AppraiseActivity.
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
