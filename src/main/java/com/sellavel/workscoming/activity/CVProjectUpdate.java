/*
 * Adds, edits or deletes one project-experience entry of a resume, according to the "type" extra.
 * When a ProjectBean is passed in, the form is prefilled from it, and the description is filled in
 * from JobDescribe through an activity result. Save validates all four fields and then posts with
 * the current type; delete posts gesture "3". A server "result" of "1" closes the screen through
 * handler message 71, while any other result or a network failure shows a toast through message
 * 70.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.sellavel.workscoming.bean.ProjectBean;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.view.MyDatePicker;

import org.json.JSONObject;

public class CVProjectUpdate extends BaseActivity {
	private TextView title;
	private Button save, delete;
	private TextView textView, tv_StartTime, tv_EndTime, tv_detail;
	private EditText editName;
	private String inputName, inputStartTime, inputEndTime, inputDescribe;
	private String type;// 1为新增，2为编辑（同时显示删除按钮），3为删除
	/**
	 * Needed for edit and delete, which read its project id; for a new entry it may be absent, and
	 * the form then starts empty.
	 */
	private ProjectBean bean;
	private String TAG = "CVProjectUpdate";
	private String getResumeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cv_project_update);
		initData();
		initView();
	}

	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		getResumeId = getIntent().getStringExtra("resumeId");
		bean = (ProjectBean) getIntent().getSerializableExtra("project");
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("项目经验");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.tv_project_update_text3);
		save = (Button) findViewById(R.id.project_update_save);
		delete = (Button) findViewById(R.id.project_update_delete);
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		// Delete is reachable only in edit mode ("2"), so gesture "3" is only ever sent for an
		// existing entry.
		if ("2".equals(type)) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		findViewById(R.id.rel_project_update_detail).setOnClickListener(this);
		editName = (EditText) findViewById(R.id.edit_project_update_name);
		tv_detail = (TextView) findViewById(R.id.tv_project_update_detail);
		tv_StartTime = (TextView) findViewById(R.id.tv_project_update_startTime);
		tv_EndTime = (TextView) findViewById(R.id.tv_project_update_endTime);
		tv_StartTime.setOnClickListener(this);
		tv_EndTime.setOnClickListener(this);

		if (bean != null) {
			editName.setText(bean.getProjectname());
			tv_StartTime.setText(bean.getStartTime());
			tv_EndTime.setText(bean.getEndTime());
			tv_detail.setText(bean.getProjectdescription());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_project_update_endTime:
			MyDatePicker dataPicker2 = new MyDatePicker(this);
			dataPicker2.selectDateDialog(tv_EndTime, "2016-08-02");

			break;
		case R.id.tv_project_update_startTime:
			MyDatePicker dataPicker = new MyDatePicker(this);
			dataPicker.selectDateDialog(tv_StartTime, "2016-08-01");
			break;
		case R.id.rel_project_update_detail:
			// The label text is passed on as the title of the description editor; its reply
			// arrives in onActivityResult under request code 112.
			intent = new Intent(this, JobDescribe.class);
			intent.putExtra("title", textView.getText().toString());
			startActivityForResult(intent, 112);
			break;
		case R.id.project_update_save:
			checkInput();
			break;
		case R.id.project_update_delete:
			doUpdateProject("3");
			break;
		case R.id.btn_main_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 113 with non-null data replaces the description; cancelling or any
		// other code keeps the current text.
		if (requestCode == 112 && resultCode == 113) {
			if (data != null) {
				tv_detail.setText(data.getStringExtra("content"));
			}
		}
	}

	/**
	 * Copies the form into fields because doUpdateProject reads them from there rather than taking
	 * them as parameters; any empty field stops the request and shows a toast.
	 */
	private void checkInput() {
		inputName = editName.getText().toString();
		inputStartTime = tv_StartTime.getText().toString();
		inputEndTime = tv_EndTime.getText().toString();
		inputDescribe = tv_detail.getText().toString();
		if (StringUtil.isEmpty(inputName) || StringUtil.isEmpty(inputStartTime) || StringUtil.isEmpty(inputEndTime)
				|| StringUtil.isEmpty(inputDescribe)) {
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		} else {
			doUpdateProject(type);
		}
	}

	/**
	 * Builds parameters according to the gesture: "1" sends userId, resumeId and the four form
	 * fields; "2" sends projectId and the four fields; "3" sends projectId only. For example,
	 * delete posts just gesture=3 and projectId.
	 */
	private void doUpdateProject(String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gesture", type);
		if ("1".equals(type)) {
			params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
			params.addBodyParameter("resumeId", getResumeId);
		}
		if ("3".equals(type) | "2".equals(type)) {
			// 编辑和删除需要传id
			params.addBodyParameter("projectId", bean.getProjectid());
		}
		if ("1".equals(type) | "2".equals(type)) {
			params.addBodyParameter("projectName", inputName);
			params.addBodyParameter("startTime", inputStartTime);
			params.addBodyParameter("endTime", inputEndTime);
			params.addBodyParameter("projectdescription", inputDescribe);
		}

		// Reuses the "doApply" tag so that parsonJson routes this response to parsonJsonResult.
		uploadByxUtils(params, "http://server.example/Admin/Interface/edit_project", "doApply");
	}

	private void uploadByxUtils(RequestParams params, final String url, final String type) {
		HttpUtils http = new HttpUtils();
		// The dialog is dismissed in both callbacks before the response is handled.
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG + "====" + responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Success is signalled only by the string "1"; any other value, including a missing
			// key, leads to the failure toast.
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 70:
					Toast.makeText(CVProjectUpdate.this, "操作失败", Toast.LENGTH_SHORT).show();
					break;
				case 71:
					// Closing on success returns the user to the previous screen without passing
					// any result back.
					finish();
					break;
	
			}
			super.handleMessage(msg);
		};
	};

}
