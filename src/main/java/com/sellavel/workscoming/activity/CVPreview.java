/*
 * Shows the logged-in user's resume, read-only, as loaded from the server. initView stacks three
 * list sections (work, project, education) and two text sections into one LinearLayout. doApply
 * then posts the user id, and parsonJsonResult fills the header views and refills the three bean
 * lists. Those lists are the same instances the adapters were built on, so a handler message 71
 * only has to notify the adapters. initView must run before doApply because parsing writes into
 * the views and adapters that initView creates.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.IncludeEducateAdapter;
import com.sellavel.workscoming.adapter.IncludeProjectAdapter;
import com.sellavel.workscoming.adapter.IncludeWorkAdapter;
import com.sellavel.workscoming.bean.EducationBean;
import com.sellavel.workscoming.bean.ExperienceBean;
import com.sellavel.workscoming.bean.ProjectBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CVPreview extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Reassigned by each addListView method, so after initView it holds the education section's
	 * ListView.
	 */
	private ListView listView;

	private TextView title;
	private TextView name, mail, personShow, address, year, education, person;
	private ImageView head;
	private View includeMail, includePersonal;
	private LinearLayout linear;
	/**
	 * Owned here and shared by reference with the adapters; they are cleared and refilled in
	 * place, never replaced, so the adapters keep seeing the current data.
	 */
	private List<ExperienceBean> experienceBeanList = new ArrayList<ExperienceBean>();
	private List<ProjectBean> projectBeanList = new ArrayList<ProjectBean>();
	private List<EducationBean> educationBeanList = new ArrayList<EducationBean>();

	private IncludeWorkAdapter workAdapter;
	private IncludeProjectAdapter projectAdapter;
	private IncludeEducateAdapter educateAdapter;
	private String TAG = "CVPreview";
	/**
	 * Taken from the launching intent but then overwritten with the response's "resumeid"; the
	 * request itself sends only the user id.
	 */
	private String getResumeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cv_preview);
		initData();
		initView();
		doApply();
	}

	@Override
	public void initData() {
		getResumeId = getIntent().getStringExtra("resumeId");
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("简历预览");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_preview_name);
		address = (TextView) findViewById(R.id.preview_tag_text1);
		year = (TextView) findViewById(R.id.preview_tag_text2);
		education = (TextView) findViewById(R.id.preview_tag_text3);
		head = (ImageView) findViewById(R.id.item_frag1_list3_head);
		linear = (LinearLayout) findViewById(R.id.lin_cv_preview);

		// Inflated before the list sections but added to linear after them, so the mail block
		// appears below all three lists.
		includeMail = getLayoutInflater().inflate(R.layout.include_mail, null);
		mail = (TextView) includeMail.findViewById(R.id.tv_include_mail);
		addListView1(linear);
		addListView2(linear);
		addListView3(linear);

		linear.addView(includeMail);

		// Reuses the include_mail layout for a second block; its heading is relabelled for the
		// personal note, and personShow receives that text.
		includePersonal = getLayoutInflater().inflate(R.layout.include_mail, null);
		personShow = (TextView) includePersonal.findViewById(R.id.tv_include_mail);
		person = (TextView) includePersonal.findViewById(R.id.include_mail_text1);
		person.setText("个人说明");
		linear.addView(includePersonal);
	}

	private void addListView1(LinearLayout linear) {
		// Each section inflates its own copy of include_cv_preview, binds an adapter over the
		// matching shared list, sets the heading and icon, then appends itself to linear;
		// addListView2 and addListView3 follow the same steps.
		View includeView = getLayoutInflater().inflate(R.layout.include_cv_preview, null);
		listView = (ListView) includeView.findViewById(R.id.lv_include_preview);
		workAdapter = new IncludeWorkAdapter(CVPreview.this, experienceBeanList, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		listView.setAdapter(workAdapter);
		listView.setOnItemClickListener(this);
		TextView header1 = (TextView) includeView.findViewById(R.id.tv_preview_title);
		ImageView icon1 = (ImageView) includeView.findViewById(R.id.iv_preview_type);
		header1.setText("工作经历");
		icon1.setImageResource(R.mipmap.ic_gongzuojingli3x);

		linear.addView(includeView);
	}

	private void addListView2(LinearLayout linear) {
		View includeView = getLayoutInflater().inflate(R.layout.include_cv_preview, null);
		listView = (ListView) includeView.findViewById(R.id.lv_include_preview);
		projectAdapter = new IncludeProjectAdapter(CVPreview.this, projectBeanList, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		listView.setAdapter(projectAdapter);
		listView.setOnItemClickListener(this);
		TextView header1 = (TextView) includeView.findViewById(R.id.tv_preview_title);
		ImageView icon1 = (ImageView) includeView.findViewById(R.id.iv_preview_type);
		header1.setText("项目经验");
		icon1.setImageResource(R.mipmap.ic_xiangmujingyan3x);

		linear.addView(includeView);
	}

	private void addListView3(LinearLayout linear) {
		View includeView = getLayoutInflater().inflate(R.layout.include_cv_preview, null);
		listView = (ListView) includeView.findViewById(R.id.lv_include_preview);
		educateAdapter = new IncludeEducateAdapter(CVPreview.this, educationBeanList, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		listView.setAdapter(educateAdapter);
		listView.setOnItemClickListener(this);
		TextView header1 = (TextView) includeView.findViewById(R.id.tv_preview_title);
		ImageView icon1 = (ImageView) includeView.findViewById(R.id.iv_preview_type);
		header1.setText("教育经历");
		icon1.setImageResource(R.mipmap.ic_jiaoyujingli3x);

		linear.addView(includeView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void doApply() {
		RequestParams params = new RequestParams();
		// Reads the user id from MyApplication.loginUser directly, so a logged-in user must exist
		// when this activity opens.
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		uploadByxUtils(params, "http://server.example/Admin/Interface/resume_list", "doApply");
	}

	private void uploadByxUtils(RequestParams params, final String url, final String type) {
		HttpUtils http = new HttpUtils();
		// The progress dialog opened here is closed in both onSuccess and onFailure, so every
		// completed request dismisses it.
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
				// Network failure shares message 70 with an empty resume id, so both show the same
				// load-failure toast.
				myHandler.sendEmptyMessage(70);
			}
		});

	}

	/**
	 * Dispatches on the tag passed to uploadByxUtils; only "doApply" is handled, and any other tag
	 * ignores the response.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// A missing or empty "resumeid" counts as "no resume": every view is left unchanged
			// and message 70 is sent.
			getResumeId = obj.optString("resumeid");
			if (!StringUtil.isEmpty(getResumeId)) {
				mail.setText(obj.optString("email"));
				// The raw workingLife value gets a year-unit suffix, so a value of 3 is shown as
				// "3年".
				year.setText(obj.optString("workingLife") + "年");
				personShow.setText(obj.optString("personalNote"));
				education.setText(obj.optString("education"));
				// The name and avatar come from the logged-in user, not from the response, and are
				// skipped when no user is stored.
				if (MyApplication.loginUser != null) {
					name.setText(MyApplication.loginUser.getRealName());
					String getHead = MyApplication.loginUser.getPersonImg();
					ImageLoader.getInstance().displayImage(getHead, head, Confirg.options);
				}
				// Each list is cleared before refilling, so a repeated load replaces entries
				// rather than appending duplicates; a missing array leaves that list empty.
				experienceBeanList.clear();
				JSONArray experienceArr = obj.optJSONArray("experienceArr");
				for (int i = 0; experienceArr != null && i < experienceArr.length(); i++) {
					ExperienceBean bean = new ExperienceBean();
					Gson gson = new Gson();
					// Each array element is converted back to a JSON string and mapped by Gson
					// onto the bean class, so the bean field names must match the server keys.
					bean = gson.fromJson(experienceArr.optJSONObject(i).toString(), ExperienceBean.class);
					experienceBeanList.add(bean);
				}
				projectBeanList.clear();
				JSONArray projectExperienceArr = obj.optJSONArray("projectExperienceArr");
				for (int i = 0; projectExperienceArr != null && i < projectExperienceArr.length(); i++) {
					ProjectBean bean = new ProjectBean();
					Gson gson = new Gson();
					bean = gson.fromJson(projectExperienceArr.optJSONObject(i).toString(), ProjectBean.class);
					projectBeanList.add(bean);
				}
				educationBeanList.clear();
				JSONArray educationExperienceArr = obj.optJSONArray("educationExperienceArr");
				for (int i = 0; educationExperienceArr != null && i < educationExperienceArr.length(); i++) {
					EducationBean bean = new EducationBean();
					Gson gson = new Gson();
					bean = gson.fromJson(educationExperienceArr.optJSONObject(i).toString(), EducationBean.class);
					educationBeanList.add(bean);
				}

				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps message codes to UI work: 70 shows a failure toast, and 71 refreshes the adapters after
	 * the lists have been refilled.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 70:
					Toast.makeText(CVPreview.this, "简历加载失败", Toast.LENGTH_SHORT).show();
					break;
				case 71:
					// An adapter is notified only when its list now has at least one entry; a list
					// left empty does not trigger a refresh of its adapter.
					if (experienceBeanList.size() > 0) {
						workAdapter.notifyDataSetChanged();
					}
					if (projectBeanList.size() > 0) {
						projectAdapter.notifyDataSetChanged();
					}
					if (educationBeanList.size() > 0) {
						educateAdapter.notifyDataSetChanged();
					}
					break;
	
			}
			super.handleMessage(msg);
		};
	};
}
