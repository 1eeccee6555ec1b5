/*
 * Screen where the user types a cancellation reason of up to 2000 characters; the back button and
 * the submit button both close it, and submit first copies the typed text into inputText.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;

/**
 * 撤销原因
 */
public class TaskCancel extends BaseActivity{

	private TextView title,right;
	private EditText content;
	private TextView tv_length;
	private String inputText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_cancel);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整布局
		initData();
		initView();
	}
	
	@Override
	public void initData() {}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("撤销原因");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_taskCancel_submit).setOnClickListener(this);
		content = (EditText) findViewById(R.id.edit_taskCance_content); //撤销理由
		// LengthFilter refuses characters beyond 2000, whether they are typed or pasted.
		content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_taskCancel_submit:
			// An empty field yields an empty string here, not null.
			inputText = content.getText().toString();
			finish();
			break;

		default:
			break;
		}
	}
}
