/*
 * Shows and edits the logged-in user's resume. Each time the screen resumes, it posts the user ID
 * to the resume-list service and parses the JSON reply into the email, personal note and
 * work-years text views and into three bean lists that back three ListViews. Taps on profile rows,
 * add buttons or list rows open editor screens carrying the current resume ID. onActivityResult
 * then removes the row at clickItem when an editor reports a delete, or shows returned text. After
 * parsing, the adapters are refreshed by sending message 71 to myHandler.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.PersonalEducationCVAdapter;
import com.sellavel.workscoming.adapter.PersonalExprrienceCVAdapter;
import com.sellavel.workscoming.adapter.PersonalProjectCVAdapter;
import com.sellavel.workscoming.bean.EducationBean;
import com.sellavel.workscoming.bean.ExperienceBean;
import com.sellavel.workscoming.bean.ProjectBean;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的简历
 */
public class CVPersonal extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The adapters hold the bean lists below by reference, so parsonJsonResult refills those same
	 * lists and only has to call notifyDataSetChanged instead of building new adapters.
	 */
	private PersonalExprrienceCVAdapter cvAdapter1; // 工作经验
	private PersonalProjectCVAdapter cvAdapter2; // 项目经验
	private PersonalEducationCVAdapter cvAdapter3; // 教育背景

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to pick which
	 * view or list a returned result updates.
	 */
	private static final int UPDATE_WORK = 177;
	private static final int UPDATE_PROJECT = 178;
	private static final int UPDATE_EDUCATE = 179;
	private static final int UPDATE_MAIL = 180;
	private static final int UPDATE_PERSON = 181;
	private static final int UPDATE_YEAR = 182;

	/**
	 * Read from the resume-list reply and sent as "resumeId" to every screen opened from here; it
	 * stays null until the first reply is parsed.
	 */
	private String getResumeId; // 简历ID

	private TextView title, // 标题栏
			tv_cvMail, // 邮箱
			tv_personMsg, tv_workYear; // 个人描述、工作年限
	private ListView lv_work, // 工作经验listview
			lv_project, // 项目经验
			lv_educate; // 教育经历
	/**
	 * Backing lists for the three ListViews; each is cleared and refilled on every reply that
	 * carries a resume ID.
	 */
	private List<ExperienceBean> experienceBeanList = new ArrayList<ExperienceBean>();
	private List<ProjectBean> projectBeanList = new ArrayList<ProjectBean>();
	private List<EducationBean> educationBeanList = new ArrayList<EducationBean>();
	// 各种经验的假数据
	private String[] name1 = { "杭州晴天雨公司", "杭州新时代公司" }, name2 = { "天气预测APP", "时间管理APP" }, name3 = { "丽水学院" };
	private String[] date1 = { "2014.07-2015.06", "2015.06-至今" }, date2 = { "2014.04-2015.04", "2015.04-至今" }, date3 = { "2014.09-至今" };
	/**
	 * Row position from the last list tap, used to remove that same row when the editor reports a
	 * delete; -1 until a row is tapped.
	 */
	int clickItem = -1;
	private String TAG = "CVPersonal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_cv);
		// Only views are set up here; data is loaded in onResume so it also reloads after
		// returning from an editor.
		initView();
	}

	/**
	 * Left empty because loading is done by doApply from onResume.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("简历");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		// 个人资料修改栏
		tv_cvMail = (TextView) findViewById(R.id.tv_update_mail);
		tv_personMsg = (TextView) findViewById(R.id.tv_update_personMsg);
		tv_workYear = (TextView) findViewById(R.id.tv_update_workYear);
		// 工作经验listview
		lv_work = (ListView) findViewById(R.id.lv_work_experience);
		lv_project = (ListView) findViewById(R.id.lv_project_experience);
		lv_educate = (ListView) findViewById(R.id.lv_educate_experience);
		// 附加栏加号点击事件
		findViewById(R.id.lin_add_experience1).setOnClickListener(this);
		findViewById(R.id.lin_add_experience2).setOnClickListener(this);
		findViewById(R.id.lin_add_experience3).setOnClickListener(this);

		findViewById(R.id.tv_preview_cv).setOnClickListener(this);
		// 资料修改
		findViewById(R.id.rel_update_mail).setOnClickListener(this);
		findViewById(R.id.rel_update_person).setOnClickListener(this);
		findViewById(R.id.rel_update_workYear).setOnClickListener(this);

		// Adapters are bound once; later loads change only the list contents.
		cvAdapter1 = new PersonalExprrienceCVAdapter(CVPersonal.this, experienceBeanList);
		cvAdapter2 = new PersonalProjectCVAdapter(CVPersonal.this, projectBeanList);
		cvAdapter3 = new PersonalEducationCVAdapter(CVPersonal.this, educationBeanList);
		lv_work.setAdapter(cvAdapter1);
		lv_project.setAdapter(cvAdapter2);
		lv_educate.setAdapter(cvAdapter3);

		// One listener serves all three lists; onItemClick tells them apart by the parent view's
		// id.
		lv_work.setOnItemClickListener(this);
		lv_project.setOnItemClickListener(this);
		lv_educate.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
    // Runs on first show and after every editor closes, so edits other than deletes show up
    // through this reload.
    doApply();//获取简历列表
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Profile rows pass the shown text as "text" and the field name as "key"; add buttons pass
		// "type" "1", while row taps in onItemClick pass "type" "2" with the selected bean.
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.rel_update_mail:// 修改邮箱
			intent = new Intent(CVPersonal.this, UpdateCVMail.class);
			intent.putExtra("text", tv_cvMail.getText().toString());
			intent.putExtra("key", "email");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_MAIL);

			break;
		case R.id.rel_update_person:// 修改个人描述
			intent = new Intent(CVPersonal.this, PersonalDescribe.class);
			intent.putExtra("title", "个人说明");
			intent.putExtra("text", tv_personMsg.getText().toString());
			intent.putExtra("key", "personalNote");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_PERSON);
			break;
		case R.id.rel_update_workYear:// 修改工作年限
			intent = new Intent(CVPersonal.this, UpdateCVWorkYear.class);
			intent.putExtra("text", tv_workYear.getText().toString());
			intent.putExtra("key", "workLifeId");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_YEAR);
			break;
		case R.id.lin_add_experience1:// 工作经验加号
			intent = new Intent(CVPersonal.this, WriteCVStep3.class);
			intent.putExtra("title", "填写工作经验");
			intent.putExtra("type", "1");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_MAIL);
			break;
		case R.id.lin_add_experience2:// 项目经验加号
			intent = new Intent(CVPersonal.this, CVProjectUpdate.class);
			intent.putExtra("type", "1");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_PROJECT);
			break;
		case R.id.lin_add_experience3:// 教育经历加号
			intent = new Intent(CVPersonal.this, WriteCVStep2.class);
			intent.putExtra("title", "填写教育经历");
			intent.putExtra("type", "1");
            intent.putExtra("resumeId", getResumeId);
			startActivityForResult(intent, UPDATE_MAIL);
			break;
		// Started without a request code because preview returns nothing this screen uses.
		case R.id.tv_preview_cv:// 预览简历
			intent = new Intent(CVPersonal.this, CVPreview.class);
            intent.putExtra("resumeId", getResumeId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 简历列表记录点击事件
		Intent intent = null;
		// Saved before launching so the result can remove the same row, e.g. tapping the second
		// work row sets clickItem to 1 and a "delete" result removes experienceBeanList index 1.
		clickItem = position;
		switch (parent.getId()) {
		case R.id.lv_work_experience:
			intent = new Intent(CVPersonal.this, WriteCVStep3.class);
			intent.putExtra("title", "修改工作经验");
			intent.putExtra("type", "2");
            intent.putExtra("resumeId", getResumeId);
			// The bean goes into the Intent as an extra, so ExperienceBean must be Serializable or
			// Parcelable for this overload to compile.
			intent.putExtra("experience", experienceBeanList.get(position));
			startActivityForResult(intent, UPDATE_WORK);// 进行删除条目处理
			break;
		case R.id.lv_project_experience:
			intent = new Intent(CVPersonal.this, CVProjectUpdate.class);
			intent.putExtra("type", "2");
            intent.putExtra("resumeId", getResumeId);
			intent.putExtra("project", projectBeanList.get(position));
			startActivityForResult(intent, UPDATE_PROJECT);// 进行删除条目处理
			break;
		case R.id.lv_educate_experience:
			intent = new Intent(CVPersonal.this, WriteCVStep2.class);
			intent.putExtra("title", "修改教育经历");
			intent.putExtra("type", "2");
            intent.putExtra("resumeId", getResumeId);
			intent.putExtra("education", educationBeanList.get(position));
			startActivityForResult(intent, UPDATE_EDUCATE);// 进行删除条目处理
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 数据更新回传
		// Only the resumeId-based reload in onResume picks up edited values; here just deletes and
		// single text fields are applied.
		super.onActivityResult(requestCode, resultCode, data);
		String result;
		String getMailResult, getYearResult;// 邮件、工作年限的值
		switch (requestCode) {
		case UPDATE_WORK:// 工作经验修改界面
			// Editors answer with RESULT_OK and a "result" string; only "delete" is acted on, and
			// a cancelled editor or null data changes nothing.
			if (resultCode == RESULT_OK && data != null) {
				result = data.getStringExtra("result");
				if ("delete".equals(result)) {
					experienceBeanList.remove(clickItem);
					cvAdapter1.notifyDataSetChanged();
				}
			}
			break;
		case UPDATE_PROJECT:// 项目经验界面修改
			if (resultCode == RESULT_OK && data != null) {
				result = data.getStringExtra("result");
				if ("delete".equals(result)) {
					projectBeanList.remove(clickItem);
					cvAdapter2.notifyDataSetChanged();
				}
			}
			break;
		case UPDATE_EDUCATE:// 教育经历界面修改
			if (resultCode == RESULT_OK && data != null) {
				result = data.getStringExtra("result");
				if ("delete".equals(result)) {
					educationBeanList.remove(clickItem);
					cvAdapter3.notifyDataSetChanged();
				}
			}
			break;
		case UPDATE_MAIL:// 邮箱修改界面
			// These screens report a change with result code 134 and the new text under "update";
			// any other code leaves the view as it was.
			if (resultCode == 134 && data != null) {
				getMailResult = data.getStringExtra("update");
				tv_cvMail.setText(getMailResult);
			}
			break;
		case UPDATE_YEAR:// 工作年限修改界面
			if (resultCode == 134 && data != null) {
				getYearResult = data.getStringExtra("update");
				tv_workYear.setText(getYearResult);
			}
			break;
		default:
			break;
		}
	}
	
	// 进入界面进行网络请求，获取简历列表
		private void doApply() {
			// Only the user ID is sent, so MyApplication.loginUser must be set before this screen
			// resumes.
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
			uploadByxUtils(params, "http://api.example/Admin/Interface/resume_list", "doApply");
		}

		// 发送网络请求并处理返回结果
		private void uploadByxUtils(RequestParams params, String url, final String type) {
			HttpUtils http = new HttpUtils();
			// The progress dialog opens before sending and both callbacks close it, so it is
			// dismissed whether the request succeeds or fails.
			showDialog();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeDialog();
					System.out.println(TAG + "====" + responseInfo.result.toString());
					String result = responseInfo.result.toString();
					if (result != null) {
						// The type string chosen by the caller routes the reply; doApply passes
						// "doApply".
						parsonJson(result, type);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					closeDialog();
					Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                    // Message 70 reaches myHandler, whose switch acts only on 71, so the views
                    // keep what they showed before the failure.
                    myHandler.sendEmptyMessage(70);
				}
			});
		}

		// 处理返回的json
		protected void parsonJson(String result, String type) {
			// Other type values are ignored, so a reply for an unknown type changes nothing.
			if ("doApply".equals(type)) {
				parsonJsonResult(result);
			}
		}


    //简历列表的显示
    private void parsonJsonResult(String result) {
        try {
	    	JSONObject obj = new JSONObject(result);
	    	// A missing or empty "resumeid" makes the whole reply ignored: no text, list or
	    	// adapter is touched.
	    	getResumeId = obj.optString("resumeid");
	    	if(!StringUtil.isEmpty(getResumeId)){
	    		//将邮箱、描述、工作时限显示在控件上面
	    		tv_cvMail.setText(obj.optString("email"));
	            tv_personMsg.setText(obj.optString("personalNote"));
	            // Concatenation with an empty string yields the optString value unchanged, which
	            // is an empty string when the key is absent.
	            tv_workYear.setText(""+obj.optString("workingLife"));
	            //经验展示、增加、删除
	            experienceBeanList.clear();
	            // optJSONArray returns null when the key is missing; that list is then left empty
	            // and myHandler is still told to refresh.
	            JSONArray experienceArr = obj.optJSONArray("experienceArr");
	            // Each element is turned back into a JSON string and mapped by Gson onto the
	            // bean's fields; the bean made just before serves only to supply its class.
	            for (int i = 0; experienceArr != null && i < experienceArr.length(); i++) {
                    ExperienceBean bean = new ExperienceBean();
                    Gson gson = new Gson();
                    JSONObject json = experienceArr.optJSONObject(i);
                    bean = gson.fromJson(json.toString(), bean.getClass());
	                experienceBeanList.add(bean);
	            }
	            //项目展示、增加、删除
	            projectBeanList.clear();
	            JSONArray projectExperienceArr = obj.optJSONArray("projectExperienceArr");
	            // Same conversion as the work loop, filling projectBeanList from
	            // "projectExperienceArr".
	            for (int i = 0; projectExperienceArr != null && i < projectExperienceArr.length(); i++) {
                    ProjectBean bean = new ProjectBean();
                    Gson gson = new Gson();
                    JSONObject json = projectExperienceArr.optJSONObject(i);
                    bean = gson.fromJson(json.toString(), bean.getClass());
	                projectBeanList.add(bean);
	            }
	            //学历展示、增加、删除
	            educationBeanList.clear();
	            JSONArray educationExperienceArr = obj.optJSONArray("educationExperienceArr");
	            // Same conversion again for "educationExperienceArr" into educationBeanList.
	            for (int i = 0; educationExperienceArr != null && i < educationExperienceArr.length(); i++) {
                    EducationBean bean = new EducationBean();
                    Gson gson = new Gson();
                    JSONObject json = educationExperienceArr.optJSONObject(i);
                    bean = gson.fromJson(json.toString(), bean.getClass());
	                educationBeanList.add(bean);
	            }
	            // Sent only after all three lists are rebuilt, so the adapters refresh together in
	            // one pass.
	            myHandler.sendEmptyMessage(71);
	    	}
		}
		catch (Exception e) {
			// A parse failure partway through leaves the lists cleared or half refilled, and
			// message 71 is not sent, so the ListViews are not told of the change.
			e.printStackTrace();
		}
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs
     * handleMessage on the main thread's looper, where adapter refreshes are allowed.
     */
    Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent only from parsonJsonResult after a reply with a resume ID has been parsed.
            case 71:
                cvAdapter1.notifyDataSetChanged();
                cvAdapter2.notifyDataSetChanged();
                cvAdapter3.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };


}
