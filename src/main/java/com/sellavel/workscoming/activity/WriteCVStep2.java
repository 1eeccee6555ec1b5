/*
 * Form for one education entry of a résumé: school, major, start and end dates, and degree level.
 * Intent extras drive it. "title" switches it to save mode, "type" is the gesture code sent to the
 * server, "resumeId" names the résumé, and an EducationBean prefills the fields. Without a title,
 * a complete form only opens WriteCVStep3. With a title, doUpdateEducation POSTs the form, and a
 * reply whose result is "1" posts message 71, which finishes the page. The delete button sends
 * gesture "3". Dates come back through chooseTime, and clickTag decides which field receives them.
 */
package com.sellavel.workscoming.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.Interface.DataTimeChoose;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.EducationBean;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.view.MyDatePicker;
import com.sellavel.workscoming.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加教育经历
 * 
 */

public class WriteCVStep2 extends BaseActivity implements DataTimeChoose {

	private TextView title;

	private EditText editSchool, editZY;
	private TextView tv_StartTime, tv_EndTime, tv_xueli;
	private Button next;
	private Button delete;

	// 初始化获取到控件的显示
	private String inputSchool, inputZY, inputStartTime, inputEndTime,
			inputXueLi;

	/**
	 * Set only when the picker reports a selection. As a field it keeps the last choice across
	 * popup openings, and while it is null, confirming leaves the degree label unchanged.
	 */
	private String pickedValue;
	/**
	 * 1 means the start date was tapped, 2 the end date. Any other value makes chooseTime ignore
	 * the time.
	 */
	private int clickTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_cvstep2);
		MyApplication.getInstance().addActivity(this);
		initData();
		initView();
	}

	private String getTitle;
	private String getType;
	private String getResumeId;
	private String pickIndex;
	private EducationBean bean;

	@Override
	public void initData() {
		getTitle = this.getIntent().getStringExtra("title");
		getType = this.getIntent().getStringExtra("type");
		getResumeId = this.getIntent().getStringExtra("resumeId");
		bean = (EducationBean) this.getIntent().getSerializableExtra(
				"education");
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		delete = (Button) findViewById(R.id.cv_Step2_delete);
		next = (Button) findViewById(R.id.cv_Step2_next);
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.cv_Step2_delete).setOnClickListener(this);
		findViewById(R.id.rel_cv_Step2_xueli).setOnClickListener(this);
		editSchool = (EditText) findViewById(R.id.edit_cv_Step2_school);
		editZY = (EditText) findViewById(R.id.edit_cv_Step2_zhuanye);

		tv_xueli = (TextView) findViewById(R.id.tv_cv_Step2_xueli);
		tv_StartTime = (TextView) findViewById(R.id.tv_cv_Step2_startTime);
		tv_EndTime = (TextView) findViewById(R.id.tv_cv_Step2_endTime);

		tv_StartTime.setOnClickListener(this);
		tv_EndTime.setOnClickListener(this);
		next.setOnClickListener(this);

		// Type "2" shows the delete button. Delete sends gesture "3", which reads educationId from
		// bean, so that path needs the education extra.
		if ("2".equals(getType)) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		// A title means editing through the server, so the button reads as save. With no title the
		// page stays in the step-by-step résumé flow.
		if (getTitle != null) {
			title.setText(getTitle);
			next.setText("保存");
		} else {
			title.setText("填写简历");
		}
		// With no bean the fields start empty, as for a new entry.
		if (bean != null) {
			editSchool.setText(bean.getSchool());
			editZY.setText(bean.getSpecialty());
			tv_StartTime.setText(bean.getStartTime());
			tv_EndTime.setText(bean.getEndTime());
			tv_xueli.setText(bean.getEducation());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.tv_cv_Step2_startTime:
			clickTag = 1;
			// The picker is given this activity, which implements DataTimeChoose, so a chosen date
			// can return through chooseTime. clickTag is set first so that callback knows its
			// target.
			MyDatePicker dataPicker = new MyDatePicker(this);
			dataPicker.selectDateDialog(tv_StartTime, "2012-11-01");
			break;
		case R.id.tv_cv_Step2_endTime:
			clickTag = 2;
			MyDatePicker dataPicker2 = new MyDatePicker(this);
			dataPicker2.selectDateDialog(tv_EndTime, "2012-11-01");
			break;
		case R.id.rel_cv_Step2_xueli:
			// The keyboard is hidden so it does not cover the picker that opens at the bottom.
			hideSoftInput(this, v);
			// The chosen label text itself becomes inputXueLi and is sent as "education". No index
			// or code is sent.
			List<String> lists = new ArrayList<String>();
			lists.add("无");
			lists.add("小学");
			lists.add("初中");
			lists.add("高中");
			lists.add("中专");
			lists.add("高职");
			lists.add("专科");
			lists.add("本科");
			lists.add("硕士研究生");
			lists.add("博士研究生");
			showPopupWindow(v, lists);
			break;
		case R.id.cv_Step2_next:
			checkInput();
			break;
		case R.id.cv_Step2_delete:
			doUpdateEducation("3");
			break;
		}
	}

	private void checkInput() {
		// These fields are what doUpdateEducation sends for gestures "1" and "2", so they must be
		// read here first. Delete skips this step because gesture "3" sends no form data.
		inputSchool = editSchool.getText().toString();
		inputZY = editZY.getText().toString();
		inputStartTime = tv_StartTime.getText().toString();
		inputEndTime = tv_EndTime.getText().toString();
		inputXueLi = tv_xueli.getText().toString();

		if (StringUtil.isEmpty(inputSchool) || StringUtil.isEmpty(inputZY)
				|| StringUtil.isEmpty(inputStartTime)
				|| StringUtil.isEmpty(inputEndTime)
				|| StringUtil.isEmpty(inputXueLi)) {
			Toast.makeText(WriteCVStep2.this, "请填写完整信息", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// For example, title present with type "1" adds an entry under userId and resumeId. Type
		// "2" updates the entry named by bean's educationId.
		if (getTitle != null) {
			doUpdateEducation(getType);
		} else {
			Intent intent = new Intent(WriteCVStep2.this, WriteCVStep3.class);
			startActivity(intent);
		}
	}

	@Override
	public void chooseTime(String time) {
		if (time != null) {
			switch (clickTag) {
			case 1:
				tv_StartTime.setText(time);
				break;
			case 2:
				tv_EndTime.setText(time);
				break;
			}
		}
	}

	private void showPopupWindow(View view, List<String> list) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_educate, null);

		PickerView picker = (PickerView) contentView
				.findViewById(R.id.picker_educate);
		TextView pickersure = (TextView) contentView
				.findViewById(R.id.picker_submit);
		TextView pickercancel = (TextView) contentView
				.findViewById(R.id.picker_cancel);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// The strings are copied into an ArrayList<Object> because that is the list type given to
		// picker.setData.
		ArrayList<Object> str = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			str.add(list.get(i));
		}
		picker.setData(str);
		picker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				pickedValue = text;
			}
		});

		pickercancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		pickersure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickedValue != null) {
					tv_xueli.setText(pickedValue);
				}
				popupWindow.dismiss();
			}
		});

		// A background drawable together with outside-touchable lets a touch outside the focusable
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.root_write_cv2),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 收起输入法
	 */
	private void hideSoftInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) (context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void doUpdateEducation(String gesture) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gesture", gesture);
		// Only gesture "1" sends the logged-in user's id and the résumé id.
		if ("1".equals(gesture)) {
			params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
			params.addBodyParameter("resumeId", getResumeId);
		}
		// Gestures "2" and "3" name an existing entry through bean's educationId.
		if ("3".equals(gesture) | "2".equals(gesture)) {
			params.addBodyParameter("educationId", bean.getEducationid());
		}
		// Gestures "1" and "2" carry the form. Gesture "3" sends only the gesture and educationId.
		if ("1".equals(gesture) | "2".equals(gesture)) {
			params.addBodyParameter("school", inputSchool);
			params.addBodyParameter("startTime", inputStartTime);
			params.addBodyParameter("endTime", inputEndTime);
			params.addBodyParameter("specialty", inputZY);
			params.addBodyParameter("education", inputXueLi);
		}
		String url = "http://api.example/Admin/Interface/edit_education";
		uploadByxUtils(params, url, "doApply");
	}

	private String TAG = "WriteCVStep2";

	/**
	 * Same pattern as VocationActivity's uploadByxUtils. The dialog closes in both callbacks, the
	 * type tag routes the reply, and failure posts message 70, which shows a retry toast.
	 */
	private void uploadByxUtils(RequestParams params, String url,
			final String type) {
		final HttpUtils http = new HttpUtils();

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
						myHandler
								.sendEmptyMessage(70);

					}
				});
	}

	protected void parsonJson(String result, String type) {
		if ("doApply".equals(type)) {
			parsonJsonResult(result);
		}
	}

	/**
	 * JSON that fails to parse is only printed, so the page stays open with no message to the
	 * user.
	 */
	private void parsonJsonResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String getResult = json.optString("result");
			// Only a result of "1" closes the page. Any other reply leaves it open and shows the
			// server's message.
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				Toast.makeText(WriteCVStep2.this, json.optString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 71: 保存成功后关闭页面
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				finish();
				break;
			case 70:
				Toast.makeText(WriteCVStep2.this, "网络请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
