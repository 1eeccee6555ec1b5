/*
 * Lets the user edit one profile field, posts it to the server and returns the new text to the
 * caller. initData reads the title, text and key extras and picks an input mode from the title: a
 * date dialog, an address picker activity, a two-item sex picker popup, or plain typing. initData
 * must run before initView because the focus listener switches on the mode it sets. On submit,
 * doApply builds a POST with userId and the field under key, and uploadByxUtils sends it. Its
 * callbacks feed myHandler, which shows a toast and, on success, finishes with result code 134 and
 * the edited text under "update".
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.MyDatePicker;
import com.sellavel.workscoming.view.PickerView;
import com.sellavel.workscoming.wheel.AlertAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateUserInfo extends BaseActivity{
	/**
	 * Input modes stored in type; the focus listener in initView switches on them.
	 */
	private static final int SHOW_PICK_WHEEL = 103;
	private static final int SHOW_DATE_DIALOG = 101;
	private static final int NORMAL_TEXT = 100;
	private static final int SHOW_ADDRESS_DIALOG = 102;
	private TextView title;
	private EditText editText;
	private String getTitle,getText;
	private int type=0;
	private String inputText;
	/**
	 * Request parameter name for the edited field, taken from the "key" extra; the value "sex"
	 * gets its text mapped to a code in doApply.
	 */
	private String key;
	private ArrayList<String> sexList;
	/**
	 * Last value reported by the picker's onSelect; it stays null until the wheel is moved and
	 * keeps its value across later popups.
	 */
	private String pickedValue;
	private String pickIndex;
	private String TAG="UpdateUserInfo"+key;
	// 消息处理
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 70 means the update failed (network error, unparsable reply, or a result
			// other than "1"); 71 means success, which hands the current field text back to the
			// caller and closes the screen.
			switch (msg.what) {
			case 70:
				Toast.makeText(UpdateUserInfo.this, "更新失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 71:
				Toast.makeText(UpdateUserInfo.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent=new Intent();
				intent.putExtra("update", editText.getText().toString());
				setResult(134,intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_userinfo);
		// The list must exist before initData fills it.
		sexList=new ArrayList<String>();
		initData();
		initView();
	}
	@Override
	public void initData() {
		sexList.add("男");
		sexList.add("女");
		getTitle = getIntent().getStringExtra("title");
		getText = getIntent().getStringExtra("text");
		key = getIntent().getStringExtra("key");
		System.out.println("上传的键key==="+key);
		
		// The mode is chosen by exact title match, e.g. a title of "性别" selects the picker wheel;
		// any other title, or a null one, falls back to NORMAL_TEXT.
		if ("出生年月".equals(getTitle)) {
			type = SHOW_DATE_DIALOG;
		} else if ("籍贯".equals(getTitle)) {
			type = SHOW_ADDRESS_DIALOG;
		} else if ("性别".equals(getTitle)) {
			type = SHOW_PICK_WHEEL;
		}else{
			type = NORMAL_TEXT;
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		editText = (EditText) findViewById(R.id.edit_userinfo1);
		
		// A missing title still shows a default heading; type was already set to NORMAL_TEXT for
		// that case.
		if (getTitle == null) {
			title.setText("修改邮箱");
		} else {
			title.setText(getTitle);
		}

		if (getText != null) {
			editText.setText(getText);
		}
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.btn_userinfo1_submit).setOnClickListener(this);
		// onfocus
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus matters; in the picker modes focus is cleared at once so that
				// the next tap on the field regains focus and opens the picker again.
				if (hasFocus) {
					switch (type) {
					case SHOW_DATE_DIALOG:
						showDateDialog();
						editText.clearFocus();
						break;
					case SHOW_ADDRESS_DIALOG:
						editText.clearFocus();
						Intent intent=new Intent(UpdateUserInfo.this, AlertAddress.class);
						// Request code 115 is matched in onActivityResult together with result
						// code 333.
						startActivityForResult(intent,115);
						break;
					case SHOW_PICK_WHEEL:
						showPopupWindow(editText, sexList);
						editText.clearFocus();
						break;
					}
				}

			}
		});

	}
	
	//修改性别
	private void showPopupWindow(View view, List<String> list){
		//加载popupWindow的布局文件
		final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_educate, null);
		final PickerView picker = (PickerView) contentView.findViewById(R.id.picker_educate);
		TextView pickersure=(TextView) contentView.findViewById(R.id.picker_submit);
		TextView pickercancel=(TextView) contentView.findViewById(R.id.picker_cancel);
		// Passing true makes the popup focusable, so it takes touch and key input while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Copies the choices into a list of Object, the element type handed to setData.
		ArrayList<Object> data = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			data.add(list.get(i));
		}
		picker.setData(data);					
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
				// Confirming without moving the wheel leaves the field unchanged, since
				// pickedValue is still null then.
				if (pickedValue != null) {
					editText.setText(pickedValue);
				}
				popupWindow.dismiss();
			}
		});
		// A background drawable is set so the outside-touch setting can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.root_update_cvMail),
				Gravity.BOTTOM, 0, 0);
	}
	
	

	private void hideSoftInput(Context context, View v) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	private void showDateDialog() {
		MyDatePicker dataPicker=new MyDatePicker(this);
		dataPicker.selectDateDialog(editText, "1992-11-01");
	}

	
	
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_userinfo1_submit:
			inputText=editText.getText().toString();
			// Empty input is ignored without any message, so no request is sent.
			if (inputText != null&& !"".equals(inputText)) {
				doApply(inputText);
			}
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an address returned from AlertAddress with result code 333 updates the field; a
		// cancel or any other result leaves it as it is.
		if (requestCode == 115 && resultCode == 333) {
			if (data != null) {
				editText.setText(data.getStringExtra("address"));
			}
		}	
	}
	
	
	// 网络请求方法
	private void doApply(String inputText) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		// For "sex" the shown label is sent as a code: "男" becomes 1 and "女" becomes 2; any other
		// text adds no field parameter, so only userId is posted.
		if ("sex".equals(key)) {
			if ("男".equals(inputText)) {
				params.addBodyParameter(key, "1");
			} else if ("女".equals(inputText)) {
				params.addBodyParameter(key, "2");
			}
		} else {
			params.addBodyParameter(key, inputText);
		}
		System.out.println("key:==="+key);
		uploadByxUtils(params,
				"http://api.example/Admin/Interface/edit_my_infomation",
				"doApply");
	}
	/**
	 * type is a tag passed through to parsonJson to choose the reply parser; the progress dialog
	 * opened here is closed in both callbacks before the reply is handled.
	 */
	private void uploadByxUtils(RequestParams params, String url,final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (result != null) {
					parsonJson(result, type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
						+ msg);
				// Failures go through myHandler so the toast is shown on the thread that created
				// the handler.
				myHandler.sendEmptyMessage(70);
			}
		});
	}

	protected void parsonJson(String result, String type2) {
		// Only the "doApply" tag has a parser; other tags are ignored.
		if ("doApply".equals(type2)) {
			parsonJsonResult(result);
		}

	}

	private void parsonJsonResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// optString yields an empty string when "result" is absent, so a missing field counts
			// as failure, as does a reply that is not a JSON object.
			String getResult = object.optString("result");
			if ("1".equals(getResult)) {
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(70);
		}

	}
	
}
