/*
 * Lets the user add or edit one free-form extra-information entry, a title plus a description, on
 * a resume. initView fills both fields from the launching Intent, and a non-empty entry id
 * switches the screen to edit mode, which shows the delete control. The done menu item runs
 * submit, which checks the title and then the description, stops at the first failure, and sends
 * both through NetTasks. The description's TextWatcher keeps a length counter coloured by the same
 * 10 to 1000 bounds that submit enforces. Both network callbacks end the loading state, and a "1"
 * result closes the screen.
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
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import org.json.JSONObject;

/**
 * 添加/修改附加信息页面
 */
public class AddSubjoinExperienceActivity extends BaseActivity implements TextWatcher {
    // Constants
    /**
     * 附加信息id
     */
    public static final String ARG_ID = "ARG_ID";
    /**
     * 简历id
     */
    public static final String ARG_RESUME_ID = "ARG_RESUME_ID";
    /**
     * 标题
     */
    public static final String ARG_TITLE = "ARG_TITLE";
    /**
     * 描述
     */
    public static final String ARG_DESCRIBE = "ARG_DESCRIBE";
    /**
     * Description length bounds, shared by the live counter in onTextChanged and the final check
     * in submit.
     */
    private static final int MIN_LENGTH = 10, MAX_LENGTH = 1000;

    // Widgets
    private View deleteView;
    private TextInputEditText nameView, describeView;
    private TextView textLengthView;

    // Fields
    /**
     * 附加信息id、简历id
     */
    private String subjoinId, resumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subjoin_experience);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_add_subjoin_experience_toolbar);
        setSupportActionBar(toolbar);
        // initView needs the layout set just above, because it looks up every widget by id.
        initView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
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
        nameView = (TextInputEditText) findViewById(R.id.activity_add_subjoin_experience_name);
        describeView = (TextInputEditText) findViewById(R.id.activity_add_subjoin_experience_describe);
        textLengthView = (TextView) findViewById(R.id.activity_add_subjoin_experience_length);
        deleteView = findViewById(R.id.activity_add_subjoin_experience_delete);
        // The watcher is registered before the description is filled in from the Intent, so the
        // counter reflects pre-filled text right away.
        describeView.addTextChangedListener(this);

        // 设置点击事件
        deleteView.setOnClickListener(this);
        // 设置数据
        Intent intent = getIntent();
        subjoinId = intent.getStringExtra(ARG_ID);
        resumeId = intent.getStringExtra(ARG_RESUME_ID);
        nameView.setText(intent.getStringExtra(ARG_TITLE));
        describeView.setText(intent.getStringExtra(ARG_DESCRIBE));
        // An empty or missing id means add mode. subjoinId later also picks the success message in
        // submit.
        if (TextUtils.isEmpty(subjoinId)) {// 添加
            deleteView.setVisibility(View.GONE);
        } else {// 修改
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_add_subjoin_experience_delete:// 删除
                onLoad("正在删除", "请稍等。。。");
                // Only reachable in edit mode, because deleteView is hidden when subjoinId is
                // empty.
                NetTasks.deleteSubjoinExperience(AddSubjoinExperienceActivity.this, myOkHttp, subjoinId, resumeId, getToken(),
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject jsonObject) {
                                onLoadEnd();
                                // The server reports success as result "1". Otherwise "info" is
                                // shown, with a placeholder when it is empty.
                                if ("1".equals(jsonObject.optString("result"))) {
                                    T("附加信息已删除");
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
                                // On a request failure the handler's message is shown unchanged
                                // and the screen stays open.
                                T(error_msg);
                            }
                        }
                );
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // For example, 1001 characters shows "1001/1000" in the first colour, and any length from
        // 10 to 1000 uses the second colour.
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
        // 验证标题
        String name = nameView.getText().toString().trim();
        // The title is trimmed first, so whitespace alone is treated as empty, and a single
        // character gets the too-short message.
        if (name.length() < 2) {
            if (TextUtils.isEmpty(name)) {
                nameView.setError("请填写标题");
            } else {
                nameView.setError("字数不能少于2个字哦~");
            }
            nameView.findFocus();
            nameView.requestFocus();
            // Returning here keeps the description check from running, so only one error is shown
            // at a time.
            return;
        } else {
            nameView.setError(null);
        }

        // 验证描述
        String describe = describeView.getText().toString();
        // The description is not trimmed, so whitespace counts toward the 10 to 1000 bounds just
        // as it does in the counter.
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
        // 提交
        onLoad("正在提交", "请稍等片刻。。。");
        // Add and edit share this call, with subjoinId passed as read from the Intent. Locally,
        // the two modes differ only in the message shown on success.
        NetTasks.updateSubjoinExperience(AddSubjoinExperienceActivity.this, myOkHttp,
                name, describe, subjoinId, resumeId, getToken(),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        onLoadEnd();
                        if ("1".equals(object.optString("result"))) {
                            // The success message depends on the mode, and the screen closes only
                            // when the server returns result "1"; any other result shows "info",
                            // or a placeholder when "info" is empty.
                            T(TextUtils.isEmpty(subjoinId) ? "添加完成" : "修改完成");
                            finish();
                        } else {
                            String info = object.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "暂无错误提示";
                            }
                            T(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        onLoadEnd();
                        // Request failures get a "submit failed" prefix, and the form keeps its
                        // contents for another attempt.
                        T("提交失败，" + error_msg);
                    }
                }
        );
    }


}
