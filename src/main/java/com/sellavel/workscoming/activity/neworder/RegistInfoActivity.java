/*
 * Collects a name and an ID card number, checks both, asks for confirmation, and then sends them
 * with OrderNetTasks.doOrderRegister. submit does the checks and shows the confirm dialog, and its
 * "submit" button calls upload. upload shows a progress dialog that tracks the request and closes
 * it when the request ends. The screen finishes only when the server returns result "1"; otherwise
 * the server's message, or a fallback, is shown in an alert and the user can edit and resend.
 */
package com.sellavel.workscoming.activity.neworder;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.TextUtil;

import org.json.JSONObject;

public class RegistInfoActivity extends BaseActivity {

   private TextInputEditText nameView;
    private TextInputEditText idNumView;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    private void initViews() {
        nameView= (TextInputEditText) findViewById(R.id.content_create_neworder_name);
        idNumView= (TextInputEditText) findViewById(R.id.content_create_neworder_idnum);

        findViewById(R.id.content_create_neworder_info_submit).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.content_create_neworder_info_submit:
                submit();

                break;
        }
    }

    /**
     * The checks run in order, and the ID number is checked only once the name is non-empty. The
     * first failing field gets an error and the focus, and nothing is sent until both pass.
     */
    private void submit() {
        String name=nameView.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            nameView.setError("姓名不能为空！");
            nameView.findFocus();
            nameView.requestFocus();
        }else {
           String idnum= idNumView.getText().toString().trim();
            // The ID number must be non-empty and must also pass TextUtil.checkIDCard.
            if(TextUtils.isEmpty(idnum)|| !TextUtil.checkIDCard(idnum)){
                idNumView.setError("请填写正确的身份证号码！");
                idNumView.findFocus();
                idNumView.requestFocus();
            }else {
                LAlertDialog.getInstance(getContext(), "提示", "确定要提交吗？", "再改改", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }, "提交", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        upload();
                        dialog.dismiss();
                    }
                },false);

            }
        }

    }

    /**
     * The progress dialog is created once and kept, so later uploads reuse it. Name and ID are
     * read from the fields again here, trimmed the same way as in submit.
     */
    private void upload() {
        if(progressDialog==null){
            progressDialog = ProgressDialog.newInstance(this,100,0,false);
        }
        OrderNetTasks.doOrderRegister(this, myOkHttp,getToken(), nameView.getText().toString().trim(), idNumView.getText().toString().trim(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                // A result of "1" means success. Any other value shows the server's info in an
                // alert, or a fallback message when info is empty, and keeps the form open.
                if("1".equals(jsonObject.optString("result"))){
                    T("提交成功");
                    finish();
                }else {
                    String info = jsonObject.optString("info");
                    if(TextUtils.isEmpty(info)){
                        info = "提交失败，未知错误原因。";
                    }
                    LAlertDialog.getInstance(RegistInfoActivity.this, "提交失败", info, "确定", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                T(error_msg);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if(progressDialog!=null){
                    // The product is computed in long before the int cast, so large byte counts do
                    // not overflow the percentage. For example, 512 of 2048 bytes gives 25.
                    progressDialog.setHavingInt((int)(currentBytes*100/totalBytes));
                }
            }
        });
    }
}
