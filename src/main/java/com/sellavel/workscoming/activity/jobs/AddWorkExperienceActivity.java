/*
 * A form for adding or editing one work-experience entry. It is prefilled from intent extras, and
 * a non-empty ARG_ID means an existing entry is being edited. The time field is filled only
 * through a DatePeriodDialog, in the form "startYear.startMonth-endYear.endMonth". On the done
 * action, submit checks the fields and turns the period into two "yyyy-MM-01" dates before calling
 * NetTasks.updateWorkExperience. The delete button, shown only when an id is present, calls
 * NetTasks.deleteWorkExperience. Both requests bracket their work with onLoad and onLoadEnd, and
 * close the screen when the server returns result "1".
 */
package com.sellavel.workscoming.activity.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.DatePeriodDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description：添加工作经历
 * <br /><br />
 */
public class AddWorkExperienceActivity extends BaseActivity implements TextWatcher {
	private TextInputEditText companyNameView;
	private TextInputEditText positionNameView;
	private TextView textLengthView;
	private TextInputEditText describeView;
	private TextView timeView;
	private View deleteView;

	/**
	 * An empty or null id marks a new entry: the delete button is hidden, and the success toast
	 * says added rather than modified.
	 */
	private String workId;
	private String resumeId;

	/**
	 * The description length bounds. The live counter colour and submit's check both use them.
	 */
	private static final int MIN_LENGTH = 10;
	private static final int MAX_LENGTH = 1000;

	/**
	 * Keys callers use to prefill the form. ARG_TIME should be in the same "yyyy.MM-yyyy.MM" shape
	 * the dialog writes, or the regex in submit rejects it.
	 */
	public static final String ARG_COMPANY = "ARG_COMPANY";
	public static final String ARG_ID = "ARG_ID";
	public static final String ARG_RESUME_ID = "ARG_RESUME_ID";
	public static final String ARG_POSITION = "ARG_POSITION";
	public static final String ARG_TIME = "ARG_TIME";
	public static final String ARG_DESCRIBE = "ARG_DESCRIBE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_experience);
		Toolbar toolbar = findViewById(R.id.activity_add_work_experience_toolbar);
		setSupportActionBar(toolbar);
		initView();
	}

	private void initView() {
		timeView = (TextView) findViewById(R.id.activity_add_work_experience_time);
		companyNameView = (TextInputEditText) findViewById(R.id.activity_add_work_experience_company);
		positionNameView = (TextInputEditText) findViewById(R.id.activity_add_work_experience_position);
		describeView = (TextInputEditText) findViewById(R.id.activity_add_work_experience_describe);
		textLengthView = (TextView) findViewById(R.id.activity_add_work_experience_length);
		deleteView = findViewById(R.id.activity_add_work_experience_delete);

		//监听文本长度变化
		describeView.addTextChangedListener(this);
		//注册点击监听
		timeView.setOnClickListener(this);
		// Both views share the activity's onClick, which switches on the view id.
		deleteView.setOnClickListener(this);

		//初始化界面数据
		Intent intent = getIntent();
		// A missing ARG_ID means a new entry, so the block below hides the delete button.
		workId = intent.getStringExtra(ARG_ID);
		resumeId = intent.getStringExtra(ARG_RESUME_ID);
		timeView.setText(intent.getStringExtra(ARG_TIME));
		companyNameView.setText(intent.getStringExtra(ARG_COMPANY));
		positionNameView.setText(intent.getStringExtra(ARG_POSITION));
		// The text watcher is attached before this setText, so the counter shows the prefilled
		// length at once.
		describeView.setText(intent.getStringExtra(ARG_DESCRIBE));

		//如果新增不要显示删除按钮
		if (TextUtils.isEmpty(workId)) {
			deleteView.setVisibility(View.GONE);
		} else {
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Only the done item submits; every other item goes to the base class.
		if (item.getItemId() == R.id.menu_done_done) {
			submit();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//选择时间
			case R.id.activity_add_work_experience_time:
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				// The current year and month are passed along with year-60 and month 1 for both
				// the start and the end of the period. The listener writes the result back as
				// "start1.start2-end1.end2".
				DatePeriodDialog datePeriodDialog = DatePeriodDialog.newInstance(this, DatePeriodDialog.DateType.YEAR_MONTH, year, month, year - 60, 1, year, month, year - 60, 1, new DatePeriodDialog.OnConfirmDateListener() {
					@Override
					public void onConfirmDate(String startTime1, String startTime2, String endTime1, String endTime2) {
						timeView.setText(startTime1 + "." + startTime2 + "-" + endTime1 + "." + endTime2);
					}
				});
				// Preselects the period already shown. "2015.03-2018.07" splits on "-" and then on
				// "." into select("2015","03","2018","07"). Text without a hyphen or dot throws an
				// index error, and the catch falls back to January of the current year.
				String data = timeView.getText().toString();
				if (TextUtils.isEmpty(data)) {
					datePeriodDialog.select(year + "", "01", year + "", "01");
				} else {
					try {
						String[] dateArray = data.split("-");
						String[] startArray = dateArray[0].split("\\.");
						String[] endArray = dateArray[1].split("\\.");
						datePeriodDialog.select(startArray[0], startArray[1], endArray[0], endArray[1]);
					} catch (Exception exception) {
						datePeriodDialog.select(year + "", "01", year + "", "01");
					}
				}
				break;

			//删除工作经历
			case R.id.activity_add_work_experience_delete:
				// onLoad shows a progress state, and each callback calls onLoadEnd first so the
				// progress state is always dismissed.
				onLoad("正在删除", "请稍等。。。");
				NetTasks.deleteWorkExperience(this, myOkHttp, workId, resumeId, getToken(), new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						onLoadEnd();
						// The server reports success as result "1". Otherwise its info text is
						// shown, or a fallback when info is empty.
						if ("1".equals(json.optString("result"))) {
							T("工作经历已删除");
							finish();
							return;
						}
						String info = json.optString("info");
						if (TextUtils.isEmpty(info)) {
							info = "暂无错误提示";
						}
						T(info);
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						onLoadEnd();
						T(error_msg);
					}
				});
				break;
		}
	}

	/**
	 * Checks company, position, time and description in that order. It stops at the first failure
	 * and focuses that field, so the request is sent only when all four pass.
	 */
	private void submit() {
		//验证公司名称
		String companyName = companyNameView.getText().toString().trim();
		// The length is measured after trimming. An empty value gets the "fill in" message, and
		// one character gets the minimum-length message.
		if (companyName.length() < 2) {
			if (TextUtils.isEmpty(companyName)) {
				companyNameView.setError("请填写公司名称");
			} else {
				companyNameView.setError("字数不能少于2个字哦~");
			}
			companyNameView.findFocus();
			companyNameView.requestFocus();
			return;
		} else {
			companyNameView.setError(null);
		}

		//验证职位名称
		String positionName = positionNameView.getText().toString().trim();
		if (positionName.length() < 2) {
			if (TextUtils.isEmpty(positionName)) {
				positionNameView.setError("请填写职位名称");
			} else {
				positionNameView.setError("字数不能少于2个字哦~");
			}
			positionNameView.findFocus();
			positionNameView.requestFocus();
			return;
		} else {
			positionNameView.setError(null);
		}

		//验证工作时间
		String time = timeView.getText().toString();
		if (TextUtils.isEmpty(time)) {
			// An empty time opens the picker by simulating a click on the time view, then prompts
			// with a toast.
			timeView.callOnClick();
			T("请选择工作时间");
			return;
		}
		// Accepts exactly "yyyy.MM-yyyy.MM", for example "2015.03-2018.07". Single-digit months
		// such as "2015.3" fail.
		String check = "^[1,2][0-9]{3}\\.[0,1][0-9]-[1,2][0-9]{3}\\.[0,1][0-9]$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(time);
		if (!matcher.matches()) {
			T("请选择工作时间");
			return;
		}

		//验证文本
		String describe = describeView.getText().toString();
		// The description is not trimmed, so spaces count. With 9 characters the too-short message
		// shows, and with 1001 the too-long one.
		if (describe.length() < MIN_LENGTH || describe.length() > MAX_LENGTH) {
			describeView.setError(describe.length() < MIN_LENGTH ? "字数不能少于10个字哦~" : "字数不能多于1000个字哦~");
			describeView.findFocus();
			describeView.requestFocus();
			return;
		} else {
			describeView.setError(null);
		}

		//处理时间
		String[] dataArray = (time.split("-"));
		// The regex guarantees exactly one hyphen here. "2015.03-2018.07" becomes "2015-03-01" and
		// "2018-07-01".
		dataArray[0] = dataArray[0].replaceAll("\\.", "-") + "-01";
		dataArray[1] = dataArray[1].replaceAll("\\.", "-") + "-01";

		//提交修改或者新增
		onLoad("正在提交", "请稍等片刻。。。");
		// The same call serves both add and edit, and workId distinguishes them.
		NetTasks.updateWorkExperience(this, myOkHttp, workId, resumeId, getToken(), companyName, positionName, dataArray[0], dataArray[1], describe, handler, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				onLoadEnd();
				if ("1".equals(json.optString("result"))) {
					T(TextUtils.isEmpty(workId) ? "添加完成" : "修改完成");
					finish();
					return;
				}
				String info = json.optString("info");
				if (TextUtils.isEmpty(info)) {
					info = "暂无错误提示";
				}
				T(info);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				onLoadEnd();
				T("提交失败，" + error_msg);
			}
		});
	}

	/**
	 * Left empty because the counter only needs onTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows "n/1000", for example "5/1000". The colour switches whenever the length is outside
		// 10..1000.
		int length = s.length();
		textLengthView.setText(length + "/" + MAX_LENGTH);
		if (length > MAX_LENGTH || length < MIN_LENGTH) {
			textLengthView.setTextColor(0xFFFD887D);
		} else {
			textLengthView.setTextColor(0xFF9E9E9E);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
