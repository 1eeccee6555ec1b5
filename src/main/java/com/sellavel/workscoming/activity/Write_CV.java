/*
 * Collects the personal part of a résumé (name, email, ID number and home address, plus optional
 * specialty, QQ and WeChat) and posts it to the edit_my_resume endpoint. checkInput reads the
 * views into fields, doApply builds the request from those fields, and uploadByxUtils sends it.
 * parsonJsonResult checks the JSON reply and signals myHandler. On message 0X47 the logged-in user
 * is marked as having finished the personal section, its real name is updated and CVPersonal is
 * opened; on 70 a retry toast is shown. The home address comes back from AlertAddress through
 * onActivityResult.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.wheel.AlertAddress;

import org.json.JSONObject;

public class Write_CV extends BaseActivity{
private TextView title,tv_home,tv_skill;
private Button submit;
private EditText editName,editMail,editCardNum,editSkill,editQQ,editWeiXin;
/**
 * Copies of the form made by checkInput; doApply sends them and the success handler reuses
 * inputName.
 */
private String inputName,inputMail,inputCardNum,inputSkill,inputQQ,inputWeiXin,inputHome;
private String TAG="Write_CV";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_cv);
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
		// Shows the email row and hides the ID-card row in this layout.
		findViewById(R.id.rel_write_message_mail).setVisibility(View.VISIBLE);
		findViewById(R.id.line_write_message_mail).setVisibility(View.VISIBLE);
		findViewById(R.id.rel_write_message_IDCard).setVisibility(View.GONE);
		findViewById(R.id.line_write_message_IDCard).setVisibility(View.GONE);
		submit=(Button)findViewById(R.id.write_cv_next);
		submit.setOnClickListener(this);
		findViewById(R.id.rel_write_message_home).setOnClickListener(this);
		findViewById(R.id.rel_write_message_skill).setOnClickListener(this);
		editName=(EditText)findViewById(R.id.edit_write_message_name);
		editMail=(EditText)findViewById(R.id.edit_write_message_mail);
		editCardNum=(EditText)findViewById(R.id.edit_write_message_CardNum);
		editSkill=(EditText)findViewById(R.id.edit_write_message_special);
		editQQ=(EditText)findViewById(R.id.edit_write_message_QQ);
		editWeiXin=(EditText)findViewById(R.id.edit_write_message_weixin);
		tv_home=(TextView)findViewById(R.id.tv_write_message_home);
		tv_skill=(TextView)findViewById(R.id.tv_write_message_skill);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.write_cv_next:
			checkInput();
			
			
			break;
		case R.id.rel_write_message_home:
			Intent intent = new Intent(this, AlertAddress.class);
			// The picked address comes back in onActivityResult under request code 0x73.
			startActivityForResult(intent,0x73);
			break;
		case R.id.rel_write_message_skill:
			Intent intent_skill = new Intent(this, SkillConfirm.class);
			// SkillConfirm is started without a result request, so nothing here reads its reply.
			startActivity(intent_skill);
			break;
		default:
				break;
		}
		
	}
	/**
	 * 判断是否输入正确
	 */
	private void checkInput() {
		inputName=editName.getText().toString();
		inputMail=editMail.getText().toString();
		inputCardNum=editCardNum.getText().toString();
		inputSkill=editSkill.getText().toString();
		inputQQ=editQQ.getText().toString();
		inputWeiXin=editWeiXin.getText().toString();
		inputHome=tv_home.getText().toString();
		
		// Name, email, ID number and address are required; specialty, QQ and WeChat may be left
		// blank.
		if(
				StringUtil.isEmpty(inputName)||
				StringUtil.isEmpty(inputMail)||
				StringUtil.isEmpty(inputCardNum)||
				StringUtil.isEmpty(inputHome)
				){
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
		}else{
			//提交后跳转到下一页
			doApply();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// AlertAddress answers with result code 0X14d and the text under address; other codes
		// leave the address unchanged.
		case 0x73:
			//住址
			if(resultCode==0X14d&&data!=null){
				tv_home.setText(data.getStringExtra("address"));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Runs on the UI thread where it was created. 0X47 updates the shared loginUser before opening
	 * CVPersonal, and this screen is not finished.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0X47:
				MyApplication.loginUser.setIsCVPersonalMessageOk("1");
				MyApplication.loginUser.setRealName(inputName);
				Intent intent = new Intent(Write_CV.this, CVPersonal.class);
				startActivity(intent);
				break;
			case 70:
				Toast.makeText(Write_CV.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 提交数据
	 */
	private void doApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",MyApplication.loginUser.getUserId());
		params.addBodyParameter("realname",inputName);//姓名
		params.addBodyParameter("email",inputMail);//邮箱
		params.addBodyParameter("country",inputHome);//住址
		params.addBodyParameter("card_id",inputCardNum);//身份证
		// These values come from getText().toString(), so they are non-null and each optional
		// field is sent even when empty.
		if(inputSkill!=null){
			params.addBodyParameter("specialty",inputSkill);//特长
		}
		if(inputQQ!=null){
			params.addBodyParameter("qq_number",inputQQ);//qq
		}
		if(inputWeiXin!=null){
			params.addBodyParameter("wx_number",inputWeiXin);//微信
		}
		// Tagged doApply so that parsonJson forwards the reply to parsonJsonResult.
		uploadByxUtils(params,"https://api.example/Admin/Interface/edit_my_resume","doApply");
	}
	/**
	 * Shows the loading dialog, closes it in both callbacks, and turns a transport failure into
	 * message 70.
	 */
	private void uploadByxUtils(RequestParams params,String url,final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, 
				url, 
				params,
		        new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	closeDialog();
		    	System.out.println(TAG+"===="+responseInfo.result.toString());
		    	String result = responseInfo.result.toString();
		    	if(result!=null){
		    		parsonJson(result,type);
		    	}
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	closeDialog();
		    	Log.i("info", "onFailure: "+error.getExceptionCode() + ":" + msg);
		    	myHandler.sendEmptyMessage(70);
		    }
		});
	}
	/**
	 * 数据请求的Json解析
	 */
	protected void parsonJson(String result,String type) {	
		
		// Only the doApply tag is parsed.
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}
			
	}
	/**
	 * 解析是否更换成功标识
	 * @param result
	 */
	private void parsonJsonResult(String result){  
	    try { 
	        JSONObject  jsonObject = new JSONObject (result);  
	        String getResult = jsonObject.optString("result");
	        // Only a result of "1" counts as success; any other value and any parse error both
	        // send message 70, so the user sees the same retry toast.
	        if("1".equals(getResult)){
	        	myHandler.sendEmptyMessage(0X47);
	        	 	
	        }else{
	        	myHandler.sendEmptyMessage(70);
	        }
	    } catch (Exception e) {  
	         e.printStackTrace();
	         myHandler.sendEmptyMessage(70);
	    }  
	}
	
}
