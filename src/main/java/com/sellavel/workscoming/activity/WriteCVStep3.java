/*
 * Edits one work-experience entry of a résumé. It fills the form from an ExperienceBean passed in
 * the intent, lets the user pick dates, an industry from VocationActivity and a description from
 * JobDescribe, then posts the entry to the edit_experience endpoint. The title, type and resumeId
 * extras set the mode: with a title the form posts using type as the gesture, and without one it
 * closes without uploading. Replies go from uploadByxUtils through parsonJson and parsonJsonResult
 * to myHandler, where message 0X47 finishes the screen and 70 shows a retry toast.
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
import com.sellavel.workscoming.bean.ExperienceBean;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.view.MyDatePicker;

import org.json.JSONObject;

public class WriteCVStep3 extends BaseActivity{
	private String TAG="WriteCVStep3";
	private EditText editCompany,editJobName;
	private Button delete;
	private TextView tv_StartTime,tv_EndTime,tv_describe,title,tv_Industry;
	private String textCompany,textStart,textEnd,textIndustry,textJobName,textDescribe;
	/**
	 * Request code for the industry picker; onActivityResult matches it to read the chosen name
	 * and id.
	 */
	private final int FROM_VOCATION_CODE = 0X282;
    /**
     * result is the industry name shown in tv_Industry, and industryId is the id later sent as
     * trade; both are set only from the VocationActivity reply.
     */
    private String result,industryId;
	/**
	 * Intent extras: getTitle switches between edit and create behaviour, getType is the gesture
	 * sent to the server, and getResumeId is sent only when adding.
	 */
	private String getTitle,getType,getResumeId;
	/**
	 * Entry opened for editing, or null when the screen is opened to create one; its experience id
	 * is needed for the edit and delete gestures.
	 */
	private ExperienceBean bean;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_cvstep3);
		// initData must run before initView, which reads the title, type and bean that initData
		// stores.
		initData();
		initView();
		// Requests the industry list as soon as the screen is built; the reply reaches parsonJson
		// under the tag doGetIndustry.
		doGetIndustry();
	}
	
	@Override
	public void initData() {
		getTitle=getIntent().getStringExtra("title");
		getType=getIntent().getStringExtra("type");
		getResumeId = getIntent().getStringExtra("resumeId");
		bean = (ExperienceBean) getIntent().getSerializableExtra("experience");
		
	}
	
	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		delete=(Button)findViewById(R.id.cv_Step3_delete);
		textView = (TextView)findViewById(R.id.tv_cv_Step3_text5);
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.cv_Step3_delete).setOnClickListener(this);
		findViewById(R.id.cv_Step3_ok).setOnClickListener(this);
		findViewById(R.id.rel_cv_Step3_industry).setOnClickListener(this);
		findViewById(R.id.rel_cv_Step3_describe).setOnClickListener(this);
		editCompany= (EditText) findViewById(R.id.edit_cv_Step3_company);
		editJobName= (EditText) findViewById(R.id.tv_cv_Step3_jobName);
		
		tv_Industry= (TextView) findViewById(R.id.tv_cv_Step3_industry);
		tv_StartTime= (TextView) findViewById(R.id.tv_cv_Step3_startTime);
		tv_EndTime= (TextView) findViewById(R.id.tv_cv_Step3_endTime);
		tv_describe= (TextView) findViewById(R.id.tv_cv_Step3_describe);
		
		tv_StartTime.setOnClickListener(this);
		tv_EndTime.setOnClickListener(this);
		
		if(getTitle!=null){
			title.setText(getTitle);
			}else{
				title.setText("填写简历");
			}
		// Only type "2" shows the delete button; any other type, for example "1", hides it.
		if("2".equals(getType)){
			delete.setVisibility(View.VISIBLE);
		}else {
			delete.setVisibility(View.GONE);
		}
		//判断是否是点条目进来的
		//若果是然初始化信息
		if(bean!=null){
			//赋值
			editCompany.setText(bean.getJob());
			tv_Industry.setText(bean.getTrade());
			tv_StartTime.setText(bean.getStartTime());
			tv_EndTime.setText(bean.getEndTime());
			editJobName.setText(bean.getPost());
			tv_describe.setText(bean.getJobdescription());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.tv_cv_Step3_startTime:
			MyDatePicker dataPicker = new MyDatePicker(this);
			// Each date row builds its own MyDatePicker and hands it the TextView that checkInput
			// later reads as the start or end time.
			dataPicker.selectDateDialog(tv_StartTime,"1992-11-01");
			break;
		case R.id.tv_cv_Step3_endTime:
			MyDatePicker dataPicker2 = new MyDatePicker(this);
			dataPicker2.selectDateDialog(tv_EndTime,"1992-11-01");
			break;
		case R.id.rel_cv_Step3_industry:
			Intent intent = new Intent(this, VocationActivity.class);
			startActivityForResult(intent, FROM_VOCATION_CODE);
			break;
			case R.id.rel_cv_Step3_describe:
				Intent intentDescribe = new Intent(this, JobDescribe.class);
				// Passes the current label of textView as the title extra; the reply is matched by
				// request code 0X7a.
				intentDescribe.putExtra("title",textView.getText().toString());
				startActivityForResult(intentDescribe, 0X7a);
			break;
		case R.id.cv_Step3_ok:
			checkInput(getType);
			
			
			break;
		case R.id.cv_Step3_delete:
			
			// Delete reuses checkInput with gesture "3", so every field must still be filled
			// before the delete request is sent.
			checkInput("3");
			
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * 判断信息
	 */
	private void checkInput(String type) {
		// Copies all six fields into members, because doUpdateExperience reads these members
		// rather than the views.
		textCompany=editCompany.getText().toString();
		textStart=tv_StartTime.getText().toString();
		textEnd=tv_EndTime.getText().toString();
		textIndustry=tv_Industry.getText().toString();
		textJobName=editJobName.getText().toString();
		textDescribe=tv_describe.getText().toString();
	// Any empty field stops here with a toast, and nothing is sent.
	if(StringUtil.isEmpty(textCompany)||
				StringUtil.isEmpty(textStart)||
				StringUtil.isEmpty(textEnd)||
				StringUtil.isEmpty(textIndustry)||
				StringUtil.isEmpty(textJobName)||
				StringUtil.isEmpty(textDescribe)
				){
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else{
			// A non-null title means edit mode and sends the request; otherwise clearActivity is
			// called and the screen finishes without any upload.
			if(getTitle!=null){
				//编辑页
				doUpdateExperience(type);
			}else {
				//创建页
				MyApplication.getInstance().clearActivity();
				finish();
			}
			
		}
			
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FROM_VOCATION_CODE:
		// Only a RESULT_OK reply updates the industry: the name is shown and the id is kept for
		// the trade parameter.
		if (resultCode == RESULT_OK) {
			result = data.getExtras().getString("result");
			industryId = data.getExtras().getString("id");
			tv_Industry.setText(result);
		}
			break;
		// JobDescribe answers with result code 0X71 and the text under content; any other code or
		// missing data leaves the description unchanged.
		case 0X7a:
			//职位描述
			if(resultCode==0X71&&data!=null){
				tv_describe.setText(data.getStringExtra("content"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 编辑工作经历
	 */
	private void doUpdateExperience(String type) {
		// Builds the body by gesture: "1" adds userId and resumeId, "2" and "3" add the bean's
		// experience id, and "1" and "2" add the six form fields. For example, gesture "3" sends
		// only gesture and experienceId.
		RequestParams params = new RequestParams();
			params.addBodyParameter("gesture", type);//1新增,2编辑,3删除
		if("1".equals(type)){	
			params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
			params.addBodyParameter("resumeId", getResumeId);
		}
		// bean must be non-null here for gestures 2 and 3.
		if("3".equals(type)|"2".equals(type)){
			params.addBodyParameter("experienceId", bean.getExperienceid());
		}
		if("1".equals(type)|"2".equals(type)){
			params.addBodyParameter("job",textCompany);//公司
			params.addBodyParameter("startTime",textStart);//开始时间
			params.addBodyParameter("endTime",textEnd);//结束时间
			params.addBodyParameter("trade", industryId);//行业
			params.addBodyParameter("post", textJobName);//职位
			params.addBodyParameter("jobDescription", textDescribe);//描述
		}
		uploadByxUtils(params,"http://api.example/Admin/Interface/edit_experience","doApply");
	}
/**
 * 获取行业
 */
	private void doGetIndustry() {
		RequestParams params = new RequestParams();
		uploadByxUtils(params, "http://api.example/Admin/Interface/company_class_list","doGetIndustry");
	}
	
	/**
	 * Shows the loading dialog before sending and closes it in both callbacks; replies go to
	 * parsonJson with the caller's tag, and failures become message 70.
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
	 * Created on the UI thread, so its messages run there: 0X47 finishes the screen after a
	 * successful save, and 70 shows the network-failure toast.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0X47:
				finish();
				break;
			case 70:
				Toast.makeText(WriteCVStep3.this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};	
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
        // A result of "1" is success; any other value shows the server's info text, and malformed
        // JSON is only logged.
        if("1".equals(getResult)){
        	myHandler.sendEmptyMessage(0X47);
        	 	
        } else {
        	Toast.makeText(WriteCVStep3.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
        }
    } catch (Exception e) {  
         e.printStackTrace();
    }  
}

}
