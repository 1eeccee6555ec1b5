/*
 * Shows a list of industries fetched from the server and hands the tapped one's name and id back
 * to the activity that started this screen. onCreate builds the view, binding the adapter to the
 * empty vocationList, then doApply sends a POST. The reply, a JSON array, is parsed into that same
 * list, and message 71 on myHandler refreshes the adapter. A row tap returns "result" and "id"
 * with RESULT_OK and finishes. The back button finishes without setting a result.
 */
package com.sellavel.workscoming.activity;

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
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.ComplaintsTypeAdapter;
import com.sellavel.workscoming.bean.JobTagsChild;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VocationActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;

	private ListView lv_vocation;
	/**
	 * Shared by the adapter and the parser, which clears and refills it in place so the adapter
	 * keeps the same reference.
	 */
	private List<JobTagsChild> vocationList = new ArrayList<JobTagsChild>();
	private ComplaintsTypeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting a window feature has to happen before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocation);
		initData();
		// initView runs before doApply so the adapter exists when the reply's refresh message
		// reaches the handler.
		initView();
		doApply();
	}

	private String[] vocation = new String[] { "健康医疗", "生活服务", "旅游", "金融",
			"信息安全", "广告营销", "数据服务", "智能硬件", "文化娱乐", "网络招聘", "分析信息",
			"电子商务", "移动互联网", "企业服务", "社交网络", "其他", };

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("所在行业");

		findViewById(R.id.btn_main_left).setOnClickListener(this);
		lv_vocation = (ListView) findViewById(R.id.lv_vocation);
		mAdapter = new ComplaintsTypeAdapter(this,vocationList);
		lv_vocation.setAdapter(mAdapter);
		lv_vocation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent();
						// The position indexes vocationList directly, because the adapter draws
						// rows from that same list in the same order.
						i.putExtra("result", vocationList.get(position).getName());
						i.putExtra("id", vocationList.get(position).getId());
						setResult(RESULT_OK, i);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		}
	}
	
	private String TAG = "VocationActivity";
	private void doApply(){
		RequestParams params = new RequestParams();
		String url = "http://api.example/Admin/Interface/company_class_list";
		uploadByxUtils(params,url,"doGetIndustry");
	}

	/**
	 * Shows the progress dialog, POSTs, and closes the dialog in both callbacks. The type tag is
	 * carried into onSuccess so parsonJson can route the reply. A failure only logs and posts
	 * message 70.
	 */
	private void uploadByxUtils(RequestParams params,String url,final String type) {
		final HttpUtils http = new HttpUtils();

		showDialog();
		http.send(HttpRequest.HttpMethod.POST,url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						System.out.println(TAG+"===="+responseInfo.result.toString()); // 返回的数据
						String result = responseInfo.result.toString();

						if (result != null) {
							parsonJson(result,type);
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
	protected void parsonJson(String result, String type) {
		if ("doGetIndustry".equals(type)) {
			parsonGetResult(result);
		}
		
	}
	private void parsonGetResult(String result) {
		try {
			JSONArray ja = new JSONArray(result);
			// An empty array leaves the previous list untouched and posts nothing, so the view
			// does not refresh.
			if(ja.length()>0){
				vocationList.clear();
				JobTagsChild tag;
				for(int i = 0;i<ja.length();i++){
					tag = new JobTagsChild();
					JSONObject json = ja.optJSONObject(i);
					tag.setId(json.optString("id"));
					tag.setName(json.optString("classname"));
					vocationList.add(tag);
				}
				// The refresh goes through myHandler, whose handleMessage calls
				// notifyDataSetChanged after the list has changed.
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that is not a JSON array still posts 71, so the list refreshes with whatever
			// it holds, and a toast reports the failure.
			myHandler.sendEmptyMessage(71);
			Toast.makeText(this, "获取行业失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// 71: 行业列表已加载; 70: 请求失败
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				mAdapter.notifyDataSetChanged();
				break;
			case 70:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

}
