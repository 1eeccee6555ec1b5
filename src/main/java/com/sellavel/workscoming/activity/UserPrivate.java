/*
 * Shows the privacy screen with its title, and the back button closes it.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.SwitchView;

/**
 * 隐私
 */
public class UserPrivate extends BaseActivity {
	private TextView title;
	private SwitchView switchBtn1;
	private SwitchView switchBtn2;
	private SwitchView switchBtn3;
	private SwitchView switchBtn4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_private);
		initData();
		initView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("隐私");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		}
	}
}
