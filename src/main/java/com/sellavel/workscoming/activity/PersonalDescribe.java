/*
 * Edits one piece of profile text, a signature or a personal note depending on the "key" extra,
 * and returns it to the caller. Intent extras are read before the views are set up so the title,
 * hint and initial text can be filled in. The right button either hands the text straight back
 * when msg is "first", or posts it with xUtils, where the JSON reply becomes message 70 or 71 for
 * myHandler. Message 71 returns the text with result code 113 and closes the screen. inputText is
 * shared between the click handler and this message handler.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.sellavel.workscoming.view.ShowAlertDialog;

import org.json.JSONObject;

public class PersonalDescribe extends BaseActivity {

    private TextView title;
    private TextView right;
    private EditText content;
    private String getTitle;
    private String key;
    private String getText;
    private String getResumeId;
    private TextView tv_length;
    private String getMsg;
    private String inputText;
    private String TAG = "PersonalDescribe";

    /**
     * The handler is created on the main thread when the activity is built, so its messages run
     * there: 70 shows a failure toast and 71 a success toast.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 简介信息修改
                case 70:
                    Toast.makeText(PersonalDescribe.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
                case 71:
                    Toast.makeText(PersonalDescribe.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Only the two keys that doApply knows are returned to the caller; for any
                    // other key the screen stays open after the toast.
                    if ("signature".equals(key)) {
                        Intent intent = new Intent();
                        // onClick stored inputText before the request was sent, so it carries the
                        // submitted text.
                        intent.putExtra("content", inputText);
                        setResult(113, intent);
                        finish();
                    } else if ("personalNote".equals(key)) {
                        Intent intent = new Intent();
                        intent.putExtra("content", inputText);
                        setResult(113, intent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_describe);
        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initData();
        initView();
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        right = (TextView) findViewById(R.id.view_main_right_text);
        content = (EditText) findViewById(R.id.edit_jobDescribe_content);
        tv_length = (TextView) findViewById(R.id.tv_jobDescribe_length);

        // Without a title extra the layout's default title and hint stay. Any title other than the
        // signature one gets the personal note hint.
        if (getTitle != null) {
            title.setText(getTitle);
            if ("个性签名".equals(getTitle)) {
                content.setHint("请输入您的个性签名……");
                tv_length.setVisibility(View.INVISIBLE);
            } else {
                content.setHint("请添加您的个人说明……");
                tv_length.setVisibility(View.INVISIBLE);
            }
        }

        if (getText != null) {
            content.setText(getText);
        }

        right.setVisibility(View.VISIBLE);
        right.setText("完成");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.btn_main_right).setOnClickListener(this);
    }

    @Override
    public void initData() {
        getTitle = getIntent().getStringExtra("title");
        key = getIntent().getStringExtra("key");
        getResumeId = getIntent().getStringExtra("resumeId");
        getText = getIntent().getStringExtra("text");
        getMsg = getIntent().getStringExtra("msg");

        System.out.println("getTitle===" + getTitle + "===getText===" + getText + "===key===" + key
                + "===getResumeId===" + getResumeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                inputText = content.getText().toString();
                // Empty text closes at once. Non-empty text asks for confirmation first, since it
                // has not been saved.
                if (inputText.length() <= 0) {
                    finish();
                } else if (inputText.length() > 0) {
                    ShowAlertDialog.alertDialog(this, this, "信息未保存，是否确认退出？");
                }

                break;

            case R.id.btn_main_right:
                inputText = content.getText().toString();

                if (inputText.length() > 0) {

                    // With msg "first" the text goes back with result code 113 and nothing is
                    // posted.
                    if ("first".equals(getMsg)) {

                        Intent intent = new Intent();
                        intent.putExtra("content", inputText);
                        setResult(113, intent);
                        finish();

                    } else {
                        doApply(inputText);
                    }

                } else {
                    Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void doApply(String inputText) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());

        // The key extra doubles as the form field name, so the text is posted under "signature" or
        // "personalNote".
        params.addBodyParameter(key, inputText);

        // Keys other than these two send nothing, open no dialog and show no toast.
        if ("signature".equals(key)) {
            uploadByxUtils(params, "http://server.example/Admin/Interface/edit_my_infomation", "doApply");
        } else if ("personalNote".equals(key)) {
            params.addBodyParameter("resumeId", getResumeId);
            uploadByxUtils(params, "http://server.example/Admin/Interface/edit_email_note", "doApply");
        }
    }

    @SuppressWarnings("deprecation")
    private void uploadByxUtils(RequestParams params, String url, final String type) {

        HttpUtils http = new HttpUtils();
        // The progress dialog opened here is closed in both callbacks before the result is
        // handled.
        showDialog();

        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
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
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        // A network failure is reported through the same message as a rejected
                        // reply.
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }

    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A missing "result" field does not match "1", so it counts as failure; only the exact
            // string "1" is success.
            String getResult = object.optString("result");
            if ("1".equals(getResult)) {
                myHandler.sendEmptyMessage(71);
            } else {
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
