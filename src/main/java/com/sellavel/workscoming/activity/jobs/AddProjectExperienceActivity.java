/*
 * Lets the user add or edit one project-experience entry on a resume. initView fills the fields
 * from the launching Intent, and a non-empty entry id switches the screen to edit mode, which
 * shows the delete control. Tapping the time text opens a year-month period dialog, and the chosen
 * period is written back as "yyyy.MM-yyyy.MM". The done menu item runs submit, which checks name,
 * position, time and description in that order and stops at the first failure. It then turns the
 * period into two "yyyy-MM-01" dates and sends everything through NetTasks. Both network callbacks
 * end the loading state, and a "1" result closes the screen.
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
 * 添加/修改项目经历页面
 */
public class AddProjectExperienceActivity extends BaseActivity implements TextWatcher {
    // Constants
    /**
     * 项目经历id
     */
    public static final String ARG_ID = "ARG_ID";
    /**
     * 简历id
     */
    public static final String ARG_RESUME_ID = "ARG_RESUME_ID";
    /**
     * 时间
     */
    public static final String ARG_TIME = "ARG_TIME";
    /**
     * 项目名称
     */
    public static final String ARG_PROJECT = "ARG_PROJECT";
    /**
     * 所在职位
     */
    public static final String ARG_POSITION = "ARG_POSITION";
    /**
     * 描述
     */
    public static final String ARG_DESCRIBE = "ARG_DESCRIBE";
    /**
     * Length bounds for the description, enforced twice: live through the counter colour in
     * onTextChanged, and finally in submit.
     */
    private static final int MIN_LENGTH = 10, MAX_LENGTH = 1000;

    // Widgets
    private View deleteView;
    private TextView timeView;
    private TextInputEditText projectNameView, positionNameView,
            describeView;
    private TextView textLengthView;

    // Fields
    /**
     * 项目经历id、简历id
     */
    private String projectId, resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project_experience);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_add_project_experience_toolbar);
        setSupportActionBar(toolbar);
        // Must run after setContentView, because initView looks up every widget by id in the
        // inflated layout.
        initView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_add_project_experience_time:// 选择时间
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so the +1 gives a month in the range 1 to 12.
                final int CURRENT_YEAR = calendar.get(Calendar.YEAR);// 当前年份
                final int CURRENT_MONTH = calendar.get(Calendar.MONTH) + 1;// 当前月份
                // The picker goes back sixty years, starting from January of START_YEAR, and ends
                // at the current year and month.
                final int START_YEAR = CURRENT_YEAR - 60;// 开始年份
                DatePeriodDialog datePeriodDialog = DatePeriodDialog.newInstance(AddProjectExperienceActivity.this, DatePeriodDialog.DateType.YEAR_MONTH,
                        CURRENT_YEAR, CURRENT_MONTH, START_YEAR, 1,
                        CURRENT_YEAR, CURRENT_MONTH, START_YEAR, 1,// 结束时间
                        new DatePeriodDialog.OnConfirmDateListener() {
                            @Override
                            public void onConfirmDate(String startTime1, String startTime2, String endTime1,
                                                      String endTime2) {
                                // Writes the period in the "start.month-end.month" shape that both
                                // the parsing below and the regex in submit expect.
                                AddProjectExperienceActivity.this.timeView.setText(startTime1 + "." + startTime2 + "-" + endTime1 + "." + endTime2);
                            }
                        });
                // Pre-selects the dialog from the existing text; "2018.03-2020.11" splits on "-"
                // and then on "." into start "2018","03" and end "2020","11".
                String data = timeView.getText().toString();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        String[] dateArray = data.split("-");// 分为开始时间和结束时间
                        String[] startArray = dateArray[0].split("\\.");// 文本中用的分隔符是"."
                        String[] endArray = dateArray[1].split("\\.");// 文本中用的分隔符是"."
                        datePeriodDialog.select(startArray[0], startArray[1], endArray[0], endArray[1]);
                    } catch (Exception e) {
                        datePeriodDialog.select(CURRENT_YEAR + "", "01", CURRENT_YEAR + "", "01");
                    }
                } else {
                    // No time set yet: both ends start at January of the current year.
                    datePeriodDialog.select(CURRENT_YEAR + "", "01", CURRENT_YEAR + "", "01");
                }
                break;
            case R.id.activity_add_project_experience_delete:// 删除
                // Starts the loading state; each callback below calls onLoadEnd before anything
                // else so the loading state never stays up.
                onLoad("正在删除", "请稍等。。。");
                // Only reachable in edit mode, since initView hides deleteView when projectId is
                // empty.
                NetTasks.deleteProjectExperience(AddProjectExperienceActivity.this, myOkHttp, projectId, resumeId, getToken(),
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject jsonObject) {
                                onLoadEnd();
                                // The server marks success with result "1". Otherwise the "info"
                                // message is shown, with a placeholder when it is empty.
                                if ("1".equals(jsonObject.optString("result"))) {
                                    T("项目经历已删除");
                                    finish();
                                    return;
                                }
                                String info = jsonObject.optString("info");
                                if (TextUtils.isEmpty(info)) {
                                    info = "暂无错误提示";
                                }
                                T(info);
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                onLoadEnd();
                                // Request failures show the handler's message as it is, and the
                                // screen stays open so the user can retry.
                                T(error_msg);
                            }
                        }
                );
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true is what makes the inflated done menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the done item is handled here; any other item, such as the toolbar home button,
        // goes to the superclass.
        if (item.getItemId() == R.id.menu_done_done) {
            submit();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        timeView = (TextView) findViewById(R.id.activity_add_project_experience_time);
        projectNameView = (TextInputEditText) findViewById(R.id.activity_add_project_experience_name);
        positionNameView = (TextInputEditText) findViewById(R.id.activity_add_project_experience_position);
        describeView = (TextInputEditText) findViewById(R.id.activity_add_project_experience_describe);
        textLengthView = (TextView) findViewById(R.id.activity_add_project_experience_length);
        deleteView = findViewById(R.id.activity_add_project_experience_delete);
        // The watcher is attached before the description is filled in below, so the pre-filled
        // text already updates the length counter.
        describeView.addTextChangedListener(this);

        // 设置点击事件
        timeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // 设置数据
        Intent intent = getIntent();
        projectId = intent.getStringExtra(ARG_ID);
        resumeId = intent.getStringExtra(ARG_RESUME_ID);
        timeView.setText(intent.getStringExtra(ARG_TIME));
        projectNameView.setText(intent.getStringExtra(ARG_PROJECT));
        positionNameView.setText(intent.getStringExtra(ARG_POSITION));
        describeView.setText(intent.getStringExtra(ARG_DESCRIBE));
        // A missing or empty id means add mode. The same projectId later picks the success message
        // in submit.
        if (TextUtils.isEmpty(projectId)) {// 添加项目经历
            deleteView.setVisibility(View.GONE);
        } else {// 修改项目经历
            deleteView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 9 characters shows "9/1000" in the first colour, and 10 to 1000 characters
        // use the second colour.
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

    /**
     * 提交数据
     */
    private void submit() {
        // 验证项目名称
        String projectName = projectNameView.getText().toString().trim();
        // The name is trimmed before the length check, so whitespace alone gets the "fill in"
        // message, and one character gets the too-short message.
        if (projectName.length() < 2) {
            if (TextUtils.isEmpty(projectName)) {
                projectNameView.setError("请填写项目名称");
            } else {
                projectNameView.setError("字数不能少于2个字哦~");
            }
            projectNameView.findFocus();
            projectNameView.requestFocus();
            // Each failed check returns at once, so only one field shows an error at a time and
            // focus lands on it.
            return;
        } else {
            projectNameView.setError(null);
        }

        // 验证所在职位
        String positionName = positionNameView.getText().toString().trim();
        // The position is trimmed first, so whitespace alone counts as empty.
        if (positionName.length() < 2) {
            if (TextUtils.isEmpty(positionName)) {
                positionNameView.setError("请填写所在职位");
            } else {
                positionNameView.setError("字数不能少于2个字哦~");
            }
            positionNameView.findFocus();
            positionNameView.requestFocus();
            return;
        } else {
            positionNameView.setError(null);
        }

        // 验证项目时间
        String time = timeView.getText().toString();
        if (TextUtils.isEmpty(time)) {
            // Opens the period picker directly, as if the user had tapped the time text.
            timeView.callOnClick();
            T("请选择项目时间");
            return;
        }
        // 验证格式
        String check = "^[1,2][0-9]{3}\\.[0,1][0-9]-[1,2][0-9]{3}\\.[0,1][0-9]$";
        // Matches text such as "2019.03-2020.11": a four-digit year starting with 1 or 2, then a
        // two-digit month starting with 0 or 1.
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(time);
        if (!matcher.matches()) {
            // Unlike the empty case, a malformed time only shows the message and does not reopen
            // the picker.
            T("请选择项目时间");
            return;
        }

        // 验证描述
        String describe = describeView.getText().toString();
        // The description is not trimmed, so spaces and line breaks count toward both bounds, just
        // as they do in the live counter.
        if (describe.length() < MIN_LENGTH || describe.length() > MAX_LENGTH) {
            String error;
            if (describe.length() < MIN_LENGTH) {
                error = "字数不能少于" + MIN_LENGTH + "个字哦~";
            } else {
                error = "字数不能多于" + MAX_LENGTH + "个字哦~";
            }
            describeView.setError(error);
            describeView.findFocus();
            describeView.requestFocus();
            return;
        } else {
            describeView.setError(null);
        }
        // 验证所有都没问题
        // 获取日期
        String[] dataArray = time.split("-");
        // For example, "2019.03-2020.11" becomes "2019-03-01" and "2020-11-01"; the day is always
        // fixed to the first of the month.
        dataArray[0] = dataArray[0].replaceAll("\\.", "-") + "-01";
        dataArray[1] = dataArray[1].replaceAll("\\.", "-") + "-01";
        // 提交
        onLoad("正在提交", "请稍等片刻。。。");
        // Add and edit use the same call, with projectId passed as read from the Intent. Locally,
        // the two modes differ only in the success message.
        NetTasks.updateProjectExperience(AddProjectExperienceActivity.this, myOkHttp,
                projectName, positionName, describe, dataArray[0], dataArray[1],
                projectId, resumeId, getToken(),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        onLoadEnd();
                        if ("1".equals(object.optString("result"))) {
                            T(TextUtils.isEmpty(projectId) ? "添加完成" : "修改完成");
                            finish();
                            return;
                        }
                        String info = object.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "暂无错误提示";
                        }
                        T(info);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        onLoadEnd();
                        // Prefixes the handler's message with a "submit failed" note; the form
                        // keeps its contents so it can be sent again.
                        T("提交失败，" + error_msg);
                    }
                }
        );
    }


}
