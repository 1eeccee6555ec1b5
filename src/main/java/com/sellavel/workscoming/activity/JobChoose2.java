/*
 * Loads technology groups for the position passed in as "positionID" and lets the user browse them
 * and toggle their tags. onCreate builds the views, then doApply posts the request. On a "1"
 * result, parsonJsonResult rebuilds tagsChild and messages myHandler, which refreshes the left
 * list and shows the first group's tags. Tapping a left row highlights it and puts that group's
 * tags into the TagListView, and tapping a tag flips its selected flag and style. The right button
 * returns result code 455 with getCityResult as "chooseCity" and an empty "chooseJob".
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.JobChooseLeftListAdapter;
import com.sellavel.workscoming.bean.JobTagsChild;
import com.sellavel.workscoming.bean.JobType;
import com.sellavel.workscoming.bean.Tag;
import com.sellavel.workscoming.view.TagListView;
import com.sellavel.workscoming.view.TagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobChoose2 extends BaseActivity implements AdapterView.OnItemClickListener{
	private String TAG = "JobChoose2";
	private ListView leftList;
	private JobChooseLeftListAdapter mAdapter;
	
	private TagListView mTagListView;
	private List<Tag> mTags = new ArrayList<Tag>();    
	private TextView title,right; 
	private String getCityResult;//前一個界面傳過來要保存的城市數據
	private List<JobType> types = new ArrayList<JobType>();
	private String[] strs ={"JAVA","C++","PHP","数据处理","C","C#",".Net","Ruby","VB","Python","自然语言处理"};
	private String[] strs2 ={"后端开发","移动开发","测试","运维","项目管理","硬件开发","数据","前段开发","通信","高端技术职位"};
	private List<String> selectedTagIds = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题栏隐藏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_choose2);
		initView();
		doApply();
	}
	@Override
	public void initData() {
		// getCityResult is assigned only here, and it is what the right button sends back as
		// "chooseCity".
		getCityResult = getIntent().getStringExtra("choose");
		for(int i = 0; i < strs.length; i++){
			Tag tag = new Tag();
			// Tag ids follow array positions, so the first of the 11 entries gets 0 and the last
			// gets 10.
			tag.setId(i);
			tag.setSelected(false);
			tag.setTitle(strs[i]);
			mTags.add(tag);
		}
		
		for (int i = 0; i < strs2.length; i++) {
			JobType jt = new JobType();
			jt.setName(strs2[i]);
			types.add(jt);
		}
	}

	@Override
	public void initView() {
		title=(TextView) findViewById(R.id.view_main_middle_title);
		right = (TextView) findViewById(R.id.view_main_right_text);
		title.setText("技术");
		right.setText("确定");
		right.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_main_right).setOnClickListener(this);
		//布局初始化 
		leftList = (ListView) findViewById(R.id.job_choose_left_listview);
		// tagsChild is a field with an initializer, which runs before onCreate, so the adapter
		// gets an empty list that parsonJsonResult later fills in place.
		mAdapter = new JobChooseLeftListAdapter(this, tagsChild);
		leftList.setAdapter(mAdapter);
		leftList.setOnItemClickListener(this);
		mTagListView = (TagListView) findViewById(R.id.tagview);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView bt, Tag tag) {
				// The tag's own flag is flipped first and the view's selected state is copied from
				// it, so the two stay in step; the colors then follow the view's state.
				tag.setSelected(!tag.isSelected());
				bt.setSelected(tag.isSelected());
				if (bt.isSelected()) { 
					bt.setTextColor(Color.WHITE);
					bt.setBackgroundResource(R.drawable.tag_pressed);
				} else {
					bt.setTextColor(0xFF333333);
					bt.setBackgroundResource(R.drawable.tag_normal);
				}
				tag.getTagId();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_main_right:
			MyApplication.isFirstTime=false;
			Intent intent=new Intent();
			intent.putExtra("chooseCity", getCityResult);
			intent.putExtra("chooseJob", "");
			// The caller must check for result code 455, and "chooseJob" is always sent as an
			// empty string.
			setResult(455, intent);
			finish();
			break;
		default:
			break;
		}
	}
	private List<JobTagsChild> tagsChild = new ArrayList<JobTagsChild>();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View views;
		for (int i = 0; i < tagsChild.size(); i++) {
			// getChildAt takes an index among the visible rows, so data position i maps to i minus
			// the first visible position; with rows 3 onward on screen, row 5 is child 2.
			views = parent.getChildAt(i - parent.getFirstVisiblePosition());
			// rows scrolled out of view have no child view
			if (views == null) {
				continue;
			}
			TextView tv = (TextView) views.findViewById(R.id.item_left_listview_text);
			// Only the tapped row gets the highlight color, and every other visible row is reset,
			// which clears the previous pick.
			if(i == position){
				tv.setTextColor(0xFF37C3C0);
			}else{
				tv.setTextColor(0xFF666666);
			}
		}
		// This local list shadows the field mTags, and the field is left unchanged.
		List<Tag> mTags = tagsChild.get(position).getJobTags();
		mTagListView.setTags(mTags);
	}

	private void doApply() {
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		params.addBodyParameter("positionID", getIntent().getStringExtra("positionID"));
		uploadByxUtils(params, "http://server.example/Admin/Interface/technology", "doApply");
	}

	/**
	 * A new HttpUtils is made for each call, and the progress dialog shown before sending is
	 * closed in both callbacks; type selects the parser in parsonJson.
	 */
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG +"====" + responseInfo.result.toString());// responseInfo.result获取服务器返回的数据
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
				// myHandler has no case for message 70 in this class, so a failed request only
				// closes the dialog and logs.
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	protected void parsonJson(String result, String type) {
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}
	}
	
	
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// optString yields an empty string when "result" is absent, so any value but "1"
			// leaves tagsChild and the views as they were.
			String getResult = obj.optString("result");
			if ("1".equals(getResult)){
				JSONArray sort = obj.optJSONArray("sort");
				// The list is cleared and refilled rather than replaced, so the object handed to
				// the adapter in initView is the one that changes.
				tagsChild.clear();
				for(int i = 0; i < sort.length(); i++){
					JSONObject json = sort.optJSONObject(i);
					JobTagsChild child = new JobTagsChild();
					child.setName(json.optString("title"));
					// optJSONArray and optJSONObject return null for missing or wrongly typed
					// entries; the calls that follow then throw and end in the catch below.
					JSONArray array = json.optJSONArray("tachNameArr");
					List<Tag> tags = new ArrayList<Tag>();
					for(int j = 0; j < array.length(); j++){
						Tag tag = new Tag();
						JSONObject js = array.optJSONObject(j);
						tag.setTagId(js.optString("technologyId"));
						tag.setTitle(js.optString("technologyName"));
						tags.add(tag);
					}
					child.setJobTags(tags);
					tagsChild.add(child);
				}
				// This is sent only after every row is built. A parse error is caught below, where the
				// list is refreshed with the rows built so far.
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage runs
	 * there and can touch the views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				mAdapter.notifyDataSetChanged();
				// The empty check keeps get(0) from throwing when the server sends an empty "sort"
				// array.
				if (!tagsChild.isEmpty()) {
					mTagListView.setTags(tagsChild.get(0).getJobTags());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
