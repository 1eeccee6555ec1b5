/*
 * Shows the contact part of the résumé form (email, QQ, WeChat) and a skill row that opens
 * SkillConfirm. The next button reads the three fields through checkInput and then opens
 * WriteCVStep2 without validating or uploading anything, so the values stay in this activity's
 * fields.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.wheel.AlertAddress;

public class Write_CV2 extends BaseActivity{
private TextView title,tv_skill;
private EditText editMail,editQQ,editWeiXin;
private String inputMail,inputQQ,inputWeiXin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_cv2);
		MyApplication.getInstance().addActivity(this);
		initData();
		initView();
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void initView() {
		title=(TextView)findViewById(R.id.view_main_middle_title);
		title.setText("填写简历");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.write_cv2_next).setOnClickListener(this);
		findViewById(R.id.rel_write_cv2_skill).setOnClickListener(this);
		editMail=(EditText)findViewById(R.id.edit_write_cv2_mail);
		editQQ=(EditText)findViewById(R.id.edit_write_cv2_QQ);
		editWeiXin=(EditText)findViewById(R.id.edit_write_cv2_weixin);
		tv_skill=(TextView)findViewById(R.id.tv_write_cv2_skill);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.write_cv2_next:
			// checkInput only copies the text; WriteCVStep2 opens whatever the fields contain.
			checkInput();
			Intent intent = new Intent(this, WriteCVStep2.class);
			startActivity(intent);
			break;
		case R.id.rel_write_message_home:
			Intent intent2= new Intent(this, AlertAddress.class);
			startActivityForResult(intent2,0x73);
			break;
		case R.id.rel_write_cv2_skill:
			Intent intent_skill = new Intent(this, SkillConfirm.class);
			startActivity(intent_skill);
			break;
		default:
				break;
		}
		
	}
	/**
	 * 读取输入内容
	 */
	private void checkInput() {
		// Copies the current text of the three fields into members; nothing is checked or sent.
		inputMail=editMail.getText().toString();
		inputQQ=editQQ.getText().toString();
		inputWeiXin=editWeiXin.getText().toString();
	}
	
}
