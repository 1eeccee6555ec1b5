/*
 * Settings screen that shows the app's total cache size, clears it after a confirmation dialog,
 * and links to the about page and the login screen. initView wires the rows to onClick and fills
 * the cache label once, and the dialog's confirm button re-reads the size so the label shows the
 * cleared cache.
 */
package com.sellavel.workscoming.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.DataCleanManager;

public class Setting extends BaseActivity {
	private TextView title;
	private TextView cacheSizeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initData();
		initView();
	}
	@Override
	public void initData() {
		
		
	}
	@Override
	public void initView() {
		title=(TextView) findViewById(R.id.view_main_middle_title);
		cacheSizeView=(TextView) findViewById(R.id.setting_user_name);
		title.setText("设置");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		setDataCleanManager();
		findViewById(R.id.setting_layout1).setOnClickListener(this);
		findViewById(R.id.setting_layout2).setOnClickListener(this);
		findViewById(R.id.setting_layout3).setOnClickListener(this);
		findViewById(R.id.setting_layout5).setOnClickListener(this);
		findViewById(R.id.setting_exit).setOnClickListener(this);
		
	}
	/**
	 * Any exception while measuring the cache is only printed, and the label keeps its previous
	 * text.
	 */
	private void setDataCleanManager(){
		try {
			cacheSizeView.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
			/**
			 * 清除缓存
			 */
		case R.id.setting_layout2:
			cleanDialog();
			break;
			/**
			 * 隐私条款
			 */
		case R.id.setting_layout3:
			Toast.makeText(this, "隐私条款", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_layout5:
			Intent intent1 = new Intent(this, AboutUs.class);
			startActivity(intent1);
			break;
		// Passes from=Setting to Login; this activity is not finished, so it stays on the back
		// stack.
		case R.id.setting_exit:
			Intent intent = new Intent(this, Login.class);
			intent.putExtra("from", "Setting");
			startActivity(intent);
			break;
		}
	}
	private void cleanDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否清除缓存");
		// A null listener makes Cancel only dismiss the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears first, then re-reads the size into the label.
				DataCleanManager.clearAllCache(getApplicationContext());
				setDataCleanManager();
				
			}
		});
		builder.show();
	}

}
