/*
 * Lets the user pick a job category from a list the server provides, then opens JobChoose2 for
 * that category. onCreate stores a static reference to itself, builds the list view and requests
 * the categories with doApply. uploadByxUtils routes successful bodies by a type tag to
 * parsonJsonResult, which rebuilds tagParents (the adapter's list) and posts message 71 to
 * myHandler to refresh it. When JobChoose2 returns code 455 with data, this screen passes the
 * chosen city back with code 355 and finishes.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.JobChooseListAdapter;
import com.sellavel.workscoming.bean.JobTags;
import com.sellavel.workscoming.bean.JobTagsChild;
import com.sellavel.workscoming.bean.JobType;
import com.sellavel.workscoming.bean.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobChoose1 extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView title;
	private ListView jobTypeList;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static Activity JobChoose1Activity;
	private String TAG = "JobChoose1";
	private List<JobTagsChild> tagsChild = new ArrayList<>();
	private List<Tag> tagsChildTag = new ArrayList<>();
	private List<JobType> types = new ArrayList<>();
	private String[] strs = { "JAVA", "C++", "PHP", "数据处理", "C", "C#", ".Net",
			"Ruby", "VB", "Python", "自然语言处理" };
	private String[] strs2 = { "后端开发", "移动开发", "测试", "运维", "项目管理", "数据", "硬件开发",
			"前段开发", "通信", "高端技术职位" };
	private String[] strs3 = { "技术", "产品", "设计", "运营", "市场", "销售", "传媒" };
	private String getCityResult;
	private List<JobTags> tagParents = new ArrayList<>();
	private JobChooseListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, which is why it comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏window原标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_choose1);
		JobChoose1Activity = this;

		initView();
		doApply();
	}

	@Override
	protected void onDestroy() {
		if (JobChoose1Activity == this) {
			JobChoose1Activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds one Tag per strs entry (ids 0 to 10, none selected), plus one JobTagsChild and one
	 * JobType for each of the 10 strs2 entries. Every child is given the same tagsChildTag list
	 * instance.
	 */
	@Override
	public void initData() {
		getCityResult = getIntent().getStringExtra("choose");
		for (int k = 0; k < strs.length; k++) {
			Tag tag = new Tag();
			tag.setId(k);
			tag.setSelected(false);
			tag.setTitle(strs[k]);
			tagsChildTag.add(tag);
		}
		for (int j = 0; j < strs2.length; j++) {
			JobTagsChild child = new JobTagsChild();
			child.setName(strs2[j]);
			child.setJobTags(tagsChildTag);

			JobType type = new JobType();
			type.setName(strs2[j]);
			types.add(type);
			tagsChild.add(child);
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("技术");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		jobTypeList = (ListView) findViewById(R.id.job_choose_listview1);
		mAdapter = new JobChooseListAdapter(this, tagParents);
		jobTypeList.setAdapter(mAdapter);
		jobTypeList.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 点击列表项后跳转
		// JobChoose2 lists the technologies of the tapped category.
		Intent intent = new Intent(JobChoose1.this, JobChoose2.class);
		intent.putExtra("choose", getCityResult);
		// position indexes tagParents, the adapter's own list, so the tapped row and the sortId
		// passed on always match.
		intent.putExtra("positionID", tagParents.get(position).getId());
		// Request code 454 is checked in onActivityResult.
		startActivityForResult(intent, 454);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on this request when it returns result code 455 with data, so backing out of
		// JobChoose2 leaves this screen open. It passes chooseCity through unchanged and sets
		// chooseJob to an empty string.
		if (requestCode == 454 && resultCode == 455 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("chooseCity", data.getStringExtra("chooseCity"));
			intent.putExtra("chooseJob", "");
			setResult(355, intent);
			finish();
		}
	}

	private void doApply() {
		RequestParams params = new RequestParams();
		uploadByxUtils(params,
				"http://api.example/Admin/Interface/positions",
				"doApply");
	}

	/**
	 * type is final so the callback can route the body by it. On failure the error code and
	 * message are logged and 70 is posted, which matches no case in myHandler, so the list stays
	 * as it was.
	 */
	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
						Log.i("info", "onFailure: " + error.getExceptionCode()
								+ ":" + msg);
						myHandler.sendEmptyMessage(70);
					}
				});
	}

	/**
	 * Dispatches on the type tag; a tag other than "doApply" leads to no parsing.
	 */
	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	/**
	 * Expects a "result" of "1" and a "sort" array whose items hold "sortId", "sortName" and a
	 * "chriSort" array of names. For example, one sort with chriSort ["a","b"] yields one JobTags
	 * with two children. Any other result leaves tagParents unchanged and sends no refresh.
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				JSONArray sort = obj.optJSONArray("sort");
				// Clearing happens only once the result is "1", so a rejected response keeps the
				// previous categories.
				tagParents.clear();
				for (int i = 0; i < sort.length(); i++) {
					JobTags parentTag = new JobTags();
					JSONObject json = sort.optJSONObject(i);
					parentTag.setId(json.optString("sortId"));
					parentTag.setName(json.optString("sortName"));
					JSONArray array = json.optJSONArray("chriSort");

					List<JobTagsChild> tagChilds = new ArrayList<>();
					for (int i1 = 0; i1 < array.length(); i1++) {
						JobTagsChild tagChild = new JobTagsChild();
						tagChild.setName(array.optString(i1));
						tagChilds.add(tagChild);
					}
					parentTag.setList(tagChilds);

					tagParents.add(parentTag);
				}
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			// Any exception, such as a missing array, still posts 71, so the rows added before the
			// failure are shown.
			e.printStackTrace();
			myHandler.sendEmptyMessage(71);
		}
	}

	/**
	 * Calls notifyDataSetChanged on the main thread for code 71 and ignores every other code.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
