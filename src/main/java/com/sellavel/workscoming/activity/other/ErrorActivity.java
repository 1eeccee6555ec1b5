/*
 * Shows a crash report passed in by intent, made of a message and the path of a saved log file,
 * and cancels the notification that was posted with NOTIFICATION_ID. When a usable log path is
 * present, it submits the report at once by routing a click through onClick to upload(); otherwise
 * it waits for the submit button. upload() sends the existing log file, if any, with the message
 * and the stored user token, and shows a progress dialog that the response handler dismisses. A
 * result of "1" opens the exit-or-home dialog, any other reply opens the resubmit dialog, and a
 * transport failure shows a toast.
 */
package com.sellavel.workscoming.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.NotificationUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;

import org.json.JSONObject;

public class ErrorActivity extends BaseActivity {

    /**
     * Intent extra holding the error message text; read once in onCreate and sent with the upload.
     */
    public static final String ARG_EXCEPTION = "ARG_EXCEPTION";

    /**
     * Intent extra holding the log file path; it both decides whether upload starts automatically
     * and supplies the file to attach.
     */
    public static final String ARG_FILE_PATH = "ARG_FILE_PATH";

    /**
     * Id of the notification cancelled in onCreate, so whoever posts the crash notification must
     * use this same value.
     */
    public static final int NOTIFICATION_ID = 0xff00ffff;

    private String  exceptionFilePath;
    private String  exceptionStr;
    /**
     * Kept as a field so the asynchronous response callbacks can dismiss the dialog opened in
     * upload().
     */
    private Dialog  loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_error_toolbar);
        setSupportActionBar(toolbar);

        TextView exceptionView = (TextView) findViewById(R.id.activity_error_exception);
        View submit = findViewById(R.id.activity_error_submit);
        submit.setOnClickListener(this);
        Intent intent = getIntent();
        exceptionStr = intent.getStringExtra(ARG_EXCEPTION);
        exceptionFilePath = intent.getStringExtra(ARG_FILE_PATH);
        // Both extras are concatenated as-is, so a missing extra appears as the text "null" in the
        // view.
        exceptionView.setText("错误日志保存位置：" + exceptionFilePath + "\n错误信息：" + exceptionStr);
        NotificationUtil.getInstance().cancel(this, NOTIFICATION_ID);

        // Auto-submit runs only when the path is non-empty and is not the word "null" in any
        // letter case, such as "NULL". callOnClick goes through onClick, so it reaches upload()
        // the same way a tap would.
        if (!TextUtils.isEmpty(exceptionFilePath) && !"null".equals(exceptionFilePath.toLowerCase())) {
            submit.callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_error_submit:
                upload();
                break;
        }
    }

    private void upload() {
        loadDialog = LoadDialog.getInstance(this, "提示", "正在提交，请勿退出");
        // A path that names no existing file is turned into null, so only the message is sent
        // rather than a missing file.
        File file = exceptionFilePath == null ? null : new File(exceptionFilePath);
        if (file != null && !file.exists()) {
            file = null;
        }
        String token = SharedPreferencesUtils.getUserToken(this);
        NetTasks.uploadError(this, myOkHttp, token, file, exceptionStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null)
                    loadDialog.dismiss();
                logE("ErrorActivity", jsonObject.toString());
                // Only the exact string "1" in "result" counts as success; a missing field gives
                // an empty string and leads to the resubmit dialog.
                if (!TextUtils.isEmpty(jsonObject.optString("result")) && "1".equals(jsonObject.optString("result"))) {
                    showSuccessDialog();
                }else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // No dialog follows a transport failure, so the user retries with the submit
                // button, which stays on screen.
                T("上传失败，请联系工作人员或尝试再次上传。" + error_msg);
                if (loadDialog != null)
                    loadDialog.dismiss();
            }
        });
    }

    private void showSuccessDialog() {
        LAlertDialog.getInstance(this,
                "提交成功",
                "您是希望回到主页还是退出应用？",
                "退出应用",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Kills this process and then exits the VM, so the whole app ends rather
                        // than only this screen.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                },
                "回到主页",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        // MainActivity is started before finish() so the user lands on the home
                        // screen rather than leaving the task.
                        startActivity(new Intent(ErrorActivity.this, MainActivity.class));
                        dialog.dismiss();
                        finish();
                    }
                }, false);
    }

    private void showErrorDialog() {
        LAlertDialog.getInstance(this,
                "提交失败",
                "您是希望重新提交？",
                "不再提交",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showSuccessDialog();
                    }
                },
                "再次提交",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }
}
