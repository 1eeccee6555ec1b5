/*
 * Shows a change-password screen with two buttons: back closes the screen, and submit only shows a
 * toast. Nothing is read from the form or sent anywhere.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;

public class UpdatePassword extends BaseActivity {
	
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initData();
		initView();
	}

	/**
	 * Reads nothing from the intent.
	 */
	@Override
	public void initData() {
		
		
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("修改密码");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_update_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_update_submit:
			// Only a toast; no password fields are read and no request is made.
			Toast.makeText(this, "提交", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
