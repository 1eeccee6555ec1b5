/*
 * Shows a list of jobs with three filter buttons and a keyword search. onCreate builds placeholder
 * category data from fixed arrays and wires the views, then immediately posts to the recruitment
 * endpoint. On result "1", the salary options fill sortRecruit2 and the jobs, mapped by Gson,
 * replace jobLists. A keyword search posts to positionSearch instead and copies each job field by
 * hand into jobLists. Both paths end by sending what 71 to myHandler, which refreshes the adapter
 * that shares jobLists. The first filter button opens either the city picker or a category popup,
 * depending on clickState, which onResume and onActivityResult set.
 */
package com.sellavel.workscoming.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sellavel.workscoming.Interface.TypeChooseItemClick;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.CitySelectActivity;
import com.sellavel.workscoming.adapter.RecruitListAdapter;
import com.sellavel.workscoming.bean.Industry;
import com.sellavel.workscoming.bean.Job;
import com.sellavel.workscoming.bean.Tag;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;
import com.sellavel.workscoming.view.ChoosePopwindow;
import com.sellavel.workscoming.view.ChoosePopwindow3;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitActivity extends FragmentActivity implements
		View.OnClickListener, TypeChooseItemClick {

	private ListView listview;
	private ImageView chooseImage1;
	private ImageView chooseImage2;
	private ImageView chooseImage3;
	private EditText search;
	private TextView chooseText1;
	private TextView chooseText2;
	private TextView chooseText3;
	/**
	 * Endpoint for the keyword search only; the initial list load in doApply uses a different URL.
	 */
	private String url = "http://workserver.example/Admin/Interface/positionSearch";
	private ChoosePopwindow choosePopwindow1;
	private ChoosePopwindow3 choosePopwindow3;
	private ChoosePopwindow choosePopwindow;
	private String TAG = "RecruitActivity";
	/**
	 * Request code for the city picker opened from the first filter button; the overlay's open
	 * button uses 0xFE instead.
	 */
	private static final int LOCATE_CITY = 0X108;
	/** 城市名称 */
	private String city;
	/** 数据源 */
	private List<Industry> industries = new ArrayList<Industry>();
	private Dialog dialog;
	/**
	 * Records which filter button (1 to 3) opened the current popup, so clickedItem knows which
	 * label to update; while it is 0, a selection changes no label.
	 */
	private int currentClickItem = 0;
	/** 一级标签数据 */
	private List<TaskTypeParentBean> parentBeanLists = new ArrayList<TaskTypeParentBean>();
	/** 二级标签数据 */
	private List<TaskTypeChildBean> childBeanLists = new ArrayList<TaskTypeChildBean>();
	/** 三级标签数据 */
	private List<Tag> tags = new ArrayList<Tag>();
	private Button open;
	private ImageView close;
	private View pop;
	/** 薪资排序 */
	private List<TaskTypeParentBean> sortRecruit2 = new ArrayList<TaskTypeParentBean>();
	private RecruitListAdapter maAdapter;
	/** 职位列表 */
	private List<Job> jobLists = new ArrayList<Job>();
	/**
	 * "location" when no city came in the intent, "normal" after a city is picked; it stays null
	 * when a city was passed in, and the first button then opens the category popup.
	 */
	private String clickState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_recruit);
		initData();
		initView();
		doApply();
	}

	/**
	 * One loading dialog is created lazily and reused for every request.
	 */
	private void showDialog() {
		if (dialog == null)
			dialog = ShowAlertDialog.loadingDialog(this);
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private String[] childs = new String[] { "全部", "水电维修", "家电维修", "数码维修",
			"家具维修", "家装维修" };
	private String[] parents = new String[] { "维修", "搬运", "家政", "兼职", "娱乐",
			"建筑工程", "婚庆摄影", "IT软件" };
	private String[] strs = new String[] { "JAVA", "C++", "PHP", "数据处理", "C",
			"C#", ".Net", "Ruby", "VB", "Python", "自然语言处理" };

	private void initData() {
		city = getIntent().getStringExtra("city");
		// Every child gets the same tags list and every parent the same childBeanLists, so all 8
		// categories share one list of 6 subcategories, each holding all 11 tags.
		for (int i = 0; i < strs.length; i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setTitle(strs[i]);
			tags.add(tag);
		}
		for (int i = 0; i < childs.length; i++) {
			TaskTypeChildBean child = new TaskTypeChildBean();
			child.setName(childs[i]);
			child.setTags(tags);
			childBeanLists.add(child);
		}
		for (int i = 0; i < parents.length; i++) {
			TaskTypeParentBean parent = new TaskTypeParentBean();
			// Parent ids are the index as a string, "0" to "7".
			parent.setId(i + "");
			parent.setName(parents[i]);
			parent.setTaskChilds(childBeanLists);
			parentBeanLists.add(parent);
		}
	}

	private void initView() {
		findViewById(R.id.recruit_list_back).setOnClickListener(this);
		search = (EditText) findViewById(R.id.edit_recruit_search);

		chooseText1 = (TextView) findViewById(R.id.recruit_choose_text1);
		chooseText2 = (TextView) findViewById(R.id.recruit_choose_text2);
		chooseText3 = (TextView) findViewById(R.id.recruit_choose_text3);

		chooseImage1 = (ImageView) findViewById(R.id.recruit_arrow1);
		chooseImage2 = (ImageView) findViewById(R.id.recruit_arrow2);
		chooseImage3 = (ImageView) findViewById(R.id.recruit_arrow3);
		findViewById(R.id.btn_recruit_choose1).setOnClickListener(this);
		findViewById(R.id.btn_recruit_choose2).setOnClickListener(this);
		findViewById(R.id.btn_recruit_choose3).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.recruit_listview);
		industries.clear();

		// The keyboard shows a send action, and the listener below reacts only to that action.
		search.setImeOptions(EditorInfo.IME_ACTION_SEND);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// The list is cleared before the request because parsonJson2 only appends;
					// without this, results of successive searches would pile up.
					jobLists.clear();
					maAdapter.notifyDataSetChanged();
					String s = search.getText().toString();
					RequestParams params = new RequestParams();
					params.addBodyParameter("keyword", s);
					uploadByxUtils2(params, url);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard once the search is sent.
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});

		maAdapter = new RecruitListAdapter(this, jobLists, null);
		listview.setAdapter(maAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecruitActivity.this,
						CompanyHome.class);
				intent.putExtra("id",
						jobLists.get(position).getPositionID());
				startActivity(intent);
			}
		});

		/** 蒙版 */
		pop = findViewById(R.id.include_pop);
		open = (Button) pop.findViewById(R.id.pop_btn_open);
		close = (ImageView) pop.findViewById(R.id.pop_imageView2);
		open.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	/**
	 * 网络访问得到数据进行解析
	 *
	 * @param params
	 * @param url
	 */
	private void uploadByxUtils2(RequestParams params, String url) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						System.out.println(responseInfo.result.toString()
								+ "=====111222");
						String result = responseInfo.result.toString();
						if (result != null) {
							parsonJson2(result);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// On failure only the dialog closes; after a search the list stays
						// cleared.
						closeDialog();
					}
				});
	}

	/**
	 * 解析网络得到的数据
	 *
	 * @param result
	 */
	private void parsonJson2(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String res = jsonObject.optString("result");
			// A "0" result shows the no-jobs toast, but parsing still goes on to read "searchArr".
			if ("0".equals(res)) {
				Toast.makeText(this, "暂无相关职位！", Toast.LENGTH_SHORT).show();
			}
			JSONArray jsonArray = jsonObject.optJSONArray("searchArr");
			if (jsonArray != null && !"".equals(jsonArray)
					&& !"null".equals(jsonArray)) {
				// Each array element becomes one Job appended to jobLists, with its fields read by
				// name.
				for (int i = 0; i < jsonArray.length(); i++) {
					Job job = new Job();
					JSONObject jsonObject1 = jsonArray.optJSONObject(i);
					String position = jsonObject1.optString("position");
					String salary = jsonObject1.optString("salary");
					String address = jsonObject1.optString("address");
					String experience = jsonObject1.optString("experience");
					String logoImg = jsonObject1.optString("logoImg");
					String ompanyName = jsonObject1.optString("ompanyName");
					String introduce = jsonObject1.optString("introduce");
					String scale = jsonObject1.optString("scale");
					String education = jsonObject1.optString("education");
					String reward = jsonObject1.optString("reward");
					String addtime = jsonObject1.optString("addtime");
					String positionID = jsonObject1.optString("positionID");
					job.setPosition(position);
					job.setSalary(salary);
					job.setAddress(address);
					job.setExperience(experience);
					job.setLogoImg(logoImg);
					job.setOmpanyName(ompanyName);
					job.setIntroduce(introduce);
					job.setScale(scale);
					job.setEducation(education);
					job.setReward(reward);
					job.setAddtime(addtime);
					job.setPositionID(positionID);
					jobLists.add(job);
				}
				System.out.println(jobLists.size() + "===haha");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a JSONException, so the list shows whatever jobs were added before
		// parsing stopped.
		myHandler.sendEmptyMessage(71);
	}

	@Override
	protected void onResume() {
		// On a first launch the overlay is shown. Its touch listener returns true, consuming
		// touches that reach it so the screen beneath does not react.
		if (MyApplication.isFirstTime) {
			pop.setVisibility(View.VISIBLE);
			pop.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			pop.setVisibility(View.GONE);
		}
		// Checked on every resume: with no city, the label reads the prompt and clickState becomes
		// "location", which makes the first button open the city picker.
		if (city != null) {
			chooseText1.setText(city);
		}else{
			clickState="location";
			chooseText1.setText("选择城市");
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recruit_list_back:
			finish();
			break;
		case R.id.btn_recruit_choose1:
			currentClickItem = 1;
			if("location".equals(clickState)){
				Intent intent = new Intent(RecruitActivity.this,
						CitySelectActivity.class);
				intent.putExtra("from", "location");
				startActivityForResult(intent, LOCATE_CITY);
			}else{
				// A new popup is built on each click; its selections come back through
				// clickedItem.
				choosePopwindow1 = new ChoosePopwindow(this, parentBeanLists, this);
				choosePopwindow1.showAsDropDown(v);
			}
			break;
		case R.id.btn_recruit_choose2:
			currentClickItem = 2;
			choosePopwindow = new ChoosePopwindow(this, sortRecruit2,this);
			choosePopwindow.showAsDropDown(v);
			break;
		case R.id.btn_recruit_choose3:
			currentClickItem = 3;
			choosePopwindow3 = new ChoosePopwindow3(this, parentBeanLists, this);
			choosePopwindow3.showAsDropDown(v);
			break;
		case R.id.pop_btn_open:
			Intent intent = new Intent(this, CitySelectActivity.class);
			intent.putExtra("from", "RecruitActivity");
			// The overlay's button opens the same city picker, but with request code 0xFE and a
			// different "from" value.
			startActivityForResult(intent, 0xFE);
			break;
		case R.id.pop_imageView2:
			pop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择之后显示所选文字
	 */
	@Override
	public void clickedItem(String id, int index, String text) {
		switch (currentClickItem) {
		case 1:
			// currentClickItem was set by the button that opened the popup, so each selection
			// lands on its own label.
			chooseText1.setText(text);
			break;
		case 2:
			chooseText2.setText(text);
			break;
		case 3:
			chooseText3.setText(text);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both city results store the city and set clickState to "normal", so later clicks on the
		// first button open the category popup. Because city is then non-null, onResume keeps the
		// chosen label.
		if (requestCode == 0xFE && resultCode == CitySelectActivity.RESULT_CODE && data != null) {
			Intent intent = new Intent();
			city = data.getStringExtra(CitySelectActivity.RESULT_CITY);
			intent.putExtra("chooseJob", "");
			chooseText1.setText(city);
			clickState="normal";
		}
		if (requestCode == LOCATE_CITY && resultCode == CitySelectActivity.RESULT_CODE && data != null) {
			city = data.getStringExtra(CitySelectActivity.RESULT_CITY);
			chooseText1.setText(city);
			clickState="normal";
		}
	}

	private void doApply() {
		RequestParams params = new RequestParams();
		// The request carries no body parameters and loads the default list shown on entry.
		uploadByxUtils(params, "http://workserver.example/Admin/Interface/recruitment", "doApply");
	}

	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		HttpUtils http = new HttpUtils();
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
				// This handler reacts only to 71, so a failed load is only logged and leaves the
				// list unchanged.
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(final String result, final String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				// If "salaryArr" or "oneCellArr" is missing, the null array throws inside the
				// loop; the catch below then shows a toast and still refreshes the list.
				JSONArray salaryArr = obj.optJSONArray("salaryArr");
				// Cleared before refilling so that repeated loads do not duplicate the salary
				// options.
				sortRecruit2.clear();
				for (int i = 0; i < salaryArr.length(); i++) {
					TaskTypeParentBean bean = new TaskTypeParentBean();
					bean.setName(salaryArr.optString(i));
					sortRecruit2.add(bean);
				}
				JSONArray oneCellArr = obj.optJSONArray("oneCellArr");
				// Cleared so this load replaces any earlier search results instead of appending to
				// them.
				jobLists.clear();
				for (int i = 0; i < oneCellArr.length(); i++) {
					Job job = new Job();
					JSONObject jsonChild = oneCellArr.optJSONObject(i);
					Gson gson = new Gson();
					// Gson matches the JSON keys to Job's fields, so each element is mapped whole
					// rather than field by field as in parsonJson2.
					job = gson.fromJson(jsonChild.toString(), Job.class);
					jobLists.add(job);
				}
				// Results other than "1" send nothing, so the list keeps its previous content.
				myHandler.sendEmptyMessage(71);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败！", Toast.LENGTH_SHORT).show();
			// The refresh still runs after a parse failure, showing whatever was added before the
			// error.
			myHandler.sendEmptyMessage(71);
		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				// This is the single point where changes to jobLists become visible, for both the
				// initial load and keyword searches.
				maAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
