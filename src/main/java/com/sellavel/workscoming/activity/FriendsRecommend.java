/*
 * Loads a list of recommended friends for the logged-in user and shows it in a ListView, or shows
 * a "no data" view when the list is empty. initView attaches the adapter to the shared `friends`
 * list and then POSTs the user id with xUtils. parsonJson appends the parsed entries and posts
 * message 71 to `mHandler`, which refreshes the adapter and switches between the list and the
 * empty view. A server error message goes to the handler as message 70 through `resultInfo`.
 * Tapping a row opens FriendRecommendDetail with that row's member id.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.sellavel.workscoming.adapter.RecommendAdapter;
import com.sellavel.workscoming.bean.Friends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐好友列表
 */
public class FriendsRecommend extends BaseActivity implements AdapterView.OnItemClickListener
{
	private TextView title;
	private ListView listView;
	private ImageView iv_nodate;
	private TextView tv_nodate;
	private View nodate;//没数据的界面
	private RecommendAdapter listAdapter1;
	/**
	 * The same list object is handed to RecommendAdapter, so rows added here appear once
	 * notifyDataSetChanged is called, without passing a new list.
	 */
	private List<Friends> friends=new ArrayList<>();
	private String url="http://app.example/Admin/Interface/recommend_firends";
	/**
	 * Holds the server's error text; parsonJson sets it just before sending message 70, which the
	 * handler shows as a toast.
	 */
	String resultInfo;
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Message 70 shows `resultInfo` as a toast; message 71 redraws the list and picks the
			// list or the empty view from the current `friends` size.
			switch (msg.what) {
				case 70:
					Toast.makeText(FriendsRecommend.this,""+ resultInfo,Toast.LENGTH_SHORT).show();
					break;
				case 71:
					listAdapter1.notifyDataSetChanged();
					updateView();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_recommend);
		initData();
		initView();
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initView()
	{
		title= (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("推荐好友");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		listView= (ListView) findViewById(R.id.lv_frineds_recommend);
		// The third constructor argument is passed as null.
		listAdapter1=new RecommendAdapter(this,friends,null);
		listView.setAdapter(listAdapter1);
		listView.setOnItemClickListener(this);

		RequestParams params=new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// The request starts before the empty-view widgets below are looked up and hidden.
		uploadByxUtils(params,url);

		nodate = findViewById(R.id.friends_nodate);
		iv_nodate = (ImageView) findViewById(R.id.iv_nodate);
		tv_nodate = (TextView) findViewById(R.id.tv_nodate);
		iv_nodate.setImageResource(R.mipmap.ic_renwufabukong3x);
		tv_nodate.setText("暂无推荐好友");
		// The empty view stays hidden until a response or failure calls updateView.
		nodate.setVisibility(View.GONE);
	}

	// 使用 xUtils 请求网络
	private void uploadByxUtils(RequestParams params, String url) {
		HttpUtils http =new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(responseInfo.result.toString()+"=====tuijian");
				String result = responseInfo.result.toString();
				// parsonJson runs only when the body is non-null; a null body leaves the list and
				// views unchanged.
				if(result!=null)
					parsonJson(result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				closeDialog();
				// On failure `friends` is still empty, so updateView shows the "no recommended
				// friends" view.
				updateView();
				Toast.makeText(FriendsRecommend.this,"网络连接失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	//解析数据
	private void parsonJson(String result) {
		try {
			JSONObject object=new JSONObject(result);
			String resulta=object.optString("result");
			// Only a result of "1" counts as success; any other value, or a missing field
			// (optString gives ""), takes the error branch.
			if("1".equals(resulta)){
				JSONArray array=object.optJSONArray("info");
				// The null check lets a missing or non-array "info" fall through with no rows
				// added. Message 71 is still sent, so the empty view appears.
				for (int i = 0; array!=null && i <array.length() ; i++) {
					Friends bean=new Friends();
					object=array.optJSONObject(i);

					String id=object.optString("id");
					String person_name=object.optString("person_name");
					String person_img=object.optString("person_img");
					String signature=object.optString("signature");

					bean.setMemberid(id);
					bean.setPerson_name(person_name);
					bean.setPerson_img(person_img);
					bean.setSignature(signature);

					// Entries are appended and the list is never cleared, so each successful parse
					// adds to what is already there.
					friends.add(bean);
				}
				mHandler.sendEmptyMessage(71);
			}else {
				// When "info" is absent no message is sent, so the user sees nothing for that
				// failure.
				if(object.has("info")){
					resultInfo=object.optString("info");
					mHandler.sendEmptyMessage(70);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_main_left:
				finish();
				break;

			default:
				break;
		}
	}
	private void updateView() {
		// Exactly one of the list and the empty view is visible: the list when there is at least
		// one friend, otherwise the empty view.
		if(friends.size()>0){
			nodate.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else {
			nodate.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose member id was never set are ignored. The id is passed to the detail screen
		// under the extra key "id".
		if(friends.get(position).getMemberid()!=null){
			Intent intent=new Intent(this,FriendRecommendDetail.class);
			intent.putExtra("id",friends.get(position).getMemberid());
			startActivity(intent);
		}
	}
}
