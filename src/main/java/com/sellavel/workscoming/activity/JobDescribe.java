/*
 * Edits a free-text job description of up to 2000 characters and returns it to the caller. A
 * TextWatcher keeps a length counter current and trims input past the limit. "完成" returns the text
 * under result code 113 and refuses empty input. The back button exits at once only when the field
 * is empty and otherwise asks for confirmation first.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.ShowAlertDialog;

public class JobDescribe extends BaseActivity {
	private TextView title, right, tv_length;
	private String getTitle, inputText;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_describe);
		this.getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		// initData must run before initView, which falls back to a default title when the "title"
		// extra is null.
		initData();
		initView();
	}

	@Override
	public void initData() {
		getTitle = getIntent().getStringExtra("title");
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		right = (TextView) findViewById(R.id.view_main_right_text);
		if(getTitle == null){
			title.setText("填写简历");
		}else{
			title.setText(getTitle);
		}
		
		right.setVisibility(View.VISIBLE);
		right.setText("完成");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_main_right).setOnClickListener(this);
		content = (EditText) findViewById(R.id.edit_jobDescribe_content);
		tv_length = (TextView) findViewById(R.id.tv_jobDescribe_length);
		// The filter allows 2001 characters, one more than the counter's limit, so an overflow
		// reaches the watcher and is trimmed there with a warning.
		content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2001)});
		content.addTextChangedListener(mTextWatcher);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			inputText = content.getText().toString();
			if(inputText.length()==0){
				finish();
			}else if(inputText.length()>0){
				 // Only alert_btn_text2 gets a listener here; it closes the screen and drops the
				 // typed text.
				 View alertView = ShowAlertDialog.alertDialog(this,this,"信息未保存，是否确认退出？");
				 alertView.findViewById(R.id.alert_btn_text2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			}
			break;
		case R.id.btn_main_right:
			inputText = content.getText().toString();
			if(inputText.length()>0){
				Intent intent = new Intent();
				intent.putExtra("content", inputText);
				// The caller reads the text from the "content" extra when the result code is 113.
				setResult(113, intent);
				finish();
			}else{
				Toast.makeText(this, "请填写工作描述", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;  
		private int editStart ;  
		private int editEnd ;  
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;  
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			 editStart = content.getSelectionStart();  
		     editEnd = content.getSelectionEnd(); 
		     // For example, typing a 2001st character shows 2001/2000, deletes the character just
		     // before the cursor, and leaves 2000.
		     tv_length.setText(temp.length()+"/2000");
		     if (temp.length() > 2000) {  
		    	 Toast.makeText(JobDescribe.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();  
		         s.delete(editStart - 1, editEnd);  
		         int tempSelection = editStart;  
		         // setText fires this watcher again; the length is then 2000, so the branch is
		         // skipped and the trimming does not repeat.
		         content.setText(s);  
		         content.setSelection(tempSelection);  
		     }
		}
	};
}
