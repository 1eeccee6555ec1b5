/*
 * Loads a list of star companies from the server and opens a company page when a row is tapped.
 * onCreate builds the list with an adapter over moreList, then doApply posts a request. The reply
 * is parsed into Industry rows in moreList, and the parser posts code 71 or 70 to myHandler, which
 * either redraws the list or shows a no-data toast. The adapter, the parser and the row click
 * handler all share the same moreList instance, so the parser empties and refills it in place
 * rather than replacing it.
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
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.StarMoreAdapter;
import com.sellavel.workscoming.bean.Industry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 明星企业界面
 */

public class StarMoreActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "StarMoreActivity";
	private StarMoreAdapter mAdapter;
	private TextView title;
	private ListView listView;

	/**
	 * This is the backing list given to the adapter in initView, and the adapter shows new rows
	 * only after notifyDataSetChanged.
	 */
	private List<Industry> moreList = new ArrayList<Industry>();
	private int[] imageIndustry = { R.mipmap.img_qiyezhaopin1,R.mipmap.img_qiyezhaopin2};//公司封面图片
	private int[] imageLogo = { R.mipmap.img_qiyelogo2,R.mipmap.img_qiyelogo1}; //公司Logo图片
	private String[] names = { "示例科技","样本工坊"};//公司名称
	private String[] tags = { "互联网 | 已上市 | 100-499人","O2O | 不需要融资 | 20-99人"}; //相关的标签
	private String[] jobs = { "客服经理","PHP开发工程师"};//用户招聘信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_more);
		// initView has to run before doApply so that mAdapter exists by the time a reply posts
		// code 71.
		initData();
		initView();
		doApply();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("明星企业招聘");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_more_star);
		mAdapter = new StarMoreAdapter(StarMoreActivity.this, moreList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StarMoreActivity.this,CompanyHome.class);
				// The row position indexes moreList directly, and the id sent is the positionID
				// field of the list reply.
				intent.putExtra("id",moreList.get(position).getId()); //把id传送至CompanyHome
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void doApply() {
		RequestParams params = new RequestParams();
		// No body parameters are sent, and the doApply tag selects the list parser in parsonJson.
		uploadByxUtils(params, "http://server.example/Admin/Interface/star_company_list", "doApply");
	}

	
	/**
	 * xUtils实现
	 * @param params 参数
	 * @param url 路径
	 * @param type 判断标记
	 */
	private void uploadByxUtils(RequestParams params,String url,final String type) {
		// Each request uses a fresh HttpUtils, and the dialog shown here is closed in both
		// callbacks, so it ends on success and on failure alike.
		HttpUtils http =new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
					if (result != null)
						parsonJson(result,type);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: "+error.getExceptionCode()+":"+msg);
				// A transport failure reuses code 70, so it shows the same no-data toast as an
				// empty result.
				myHandler.sendEmptyMessage(70);
			}
		});
	}
	//成功之后根据type值的不同  解析不同的数据
	protected void parsonJson(String result,String type) {
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}
	}
	/**
	 * 解析明星企业列表
	 * @param result
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject obj =new JSONObject(result);
			String getResult = obj.optString("result");
			// The list is emptied before the result code is checked, so a rejected reply also
			// drops any rows loaded earlier.
			moreList.clear();
			// Only result "1" fills the list: a reply like {"result":"1","info":[{…},{…}]} adds
			// two Industry rows and posts 71, and any other result posts 70.
			if("1".equals(getResult)){
				JSONArray getIndustries = obj.optJSONArray("info");
				for (int i = 0; i < getIndustries.length(); i++) {  //循环解析数据
					Industry industry = new Industry();
					JSONObject json = getIndustries.optJSONObject(i);
					industry.setId(json.optString("positionID"));
					industry.setInfoImg(json.optString("infoImg"));
					industry.setLogoImg(json.optString("logoImg"));
					industry.setOmpanyName(json.optString("ompanyName"));
					industry.setIntroduce(json.optString("introduce"));
					industry.setPosition(json.optString("position"));
					moreList.add(industry);
				}
				myHandler.sendEmptyMessage(71);
			}else{
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 处理请求结果
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				mAdapter.notifyDataSetChanged();
				break;
			/** 请求无数据 **/
			case 70: 
				Toast.makeText(StarMoreActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
}
