/*
 * Lets the user fill in and submit a company's legal-representative details: name, ID card number
 * and an ID card photo. On create it fetches any saved record from the server and fills the form,
 * including the photo URL. The photo tile either opens a picker or shows the image full screen,
 * depending on state. The picker's result comes back through onActivityResult, which replaces
 * farenPath. Submitting validates the fields, checks the file, asks for confirmation and uploads
 * with a progress dialog, closing the screen when the server accepts.
 */
package com.sellavel.workscoming.activity.user.comprenzheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：企业认证——》法人信息
 */
public class CompFaRenInformateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The mode that onClick checks for the photo tile: in STATE_WRITE a tap picks a new photo, and
     * in STATE_READ a tap only shows the current one.
     */
    private static final int   STATE_WRITE = 0;
    private static final int   STATE_READ = 1;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the size passed to both OtherUtil size checks.
     */
    private final static int   MAX_FILE_SIZE = 5 * 1024 * 1024;       // 最大上传大小 5M

    /**
     * 法人名字
     */
    private TextInputEditText farenName;
    /**
     * Holds either the server image URL set by getDate or a local file path set by
     * onActivityResult. An empty string means no photo is chosen, and farenSubmit refuses to
     * continue in that case.
     */
    private String farenPath = "";
    /**
     * 法人身份证
     */
    private TextInputEditText farenId;

    private ImageView farenPhoto;

    private CardView personSubmit;

    /**
     * Starts as STATE_WRITE, so by default a tap on the photo opens the picker.
     */
    private int state = STATE_WRITE;
    /**
     * The upload dialog, kept so that progress callbacks can update it and a new upload can
     * dismiss an earlier one first.
     */
    private ProgressDialog     progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_fa_ren_informate);

        Toolbar activityUserCompInformationToolbar = findViewById(R.id.activity_user_comp_fareninformation_toolbar);

        setSupportActionBar(activityUserCompInformationToolbar);

        farenName  = findViewById(R.id.comp_person_personname_edit);
        farenId    = findViewById(R.id.comp_person_personidnum_edit);
        farenPhoto = findViewById(R.id.comp_person_personupdate_img);
        farenPhoto.setOnClickListener(this);
        personSubmit = findViewById(R.id.comp_person_submit_ft);
        personSubmit.setOnClickListener(this);

        getDate();
    }

    /**
     * Loads the saved record and copies name, ID number and photo URL into the form. A server
     * message is shown only when the result is not "1" and the info field is non-empty; otherwise
     * a failed lookup leaves the form unchanged.
     */
    private void getDate() {
        NetTasks.getPersonIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                PersonBean personBean = new PersonBean();
                try {
                    // The server marks success with the string "1" in result, compared as text so
                    // a missing field simply fails the test.
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        personBean.personName    = data.optString("comp_person_name");
                        personBean.personIDCode  = data.optString("comp_person_idcode");
                        personBean.personIDCodeImg = data.optString("comp_idcode_img");
                        farenName.setText(personBean.personName);
                        farenId.setText(personBean.personIDCode);
                        // Keeping the URL here lets a resubmission send the existing remote image
                        // without the user picking it again.
                        farenPath = personBean.personIDCodeImg;
                        // If the URL is empty or cannot be loaded, the error drawable is shown in
                        // the tile instead.
                        requestManager.load(farenPath)
                                .error(R.drawable.ic_tjtp)
                                .into(farenPhoto);

                    } else if (!TextUtils.isEmpty(jsonObject.optString("info"))) {
                        T(jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the two registered views: the photo tile goes to picking or viewing, and
        // the submit card goes to validation.
        switch (v.getId()) {
            case R.id.comp_person_personupdate_img:
                if (state == STATE_WRITE) {
                    takePhoto("");
                }else {
                    showImageDetail(farenPath);
                }
                break;
            case R.id.comp_person_submit_ft:
                farenSubmit();
                break;
        }
    }

    /**
     * 提交法人信息
     */
    private void farenSubmit() {
        //法人代表名
        final String frname = farenName.getText().toString().trim();
        // Validation stops at the first failing field: it sets the error on that field, focuses it
        // and returns without uploading.
        if (TextUtils.isEmpty(frname)) {
            farenName.setError("请填写法人代表姓名。");
            farenName.findFocus();
            farenName.requestFocus();
            return;
        }
        //法人身份证号码
        final String frid = farenId.getText().toString();
        // The ID number is not trimmed, so any surrounding spaces are passed to
        // TextUtil.checkIDCard as entered.
        if (TextUtils.isEmpty(frid) || !TextUtil.checkIDCard(frid)) {
            farenId.setError("请填写正确的身份证号码。");
            farenId.findFocus();
            farenId.requestFocus();
            return;
        }
        // An empty path means neither the server nor the picker supplied a photo.
        if (TextUtils.isEmpty(farenPath)) {
            T("请选择上传身份证照片。");
            return;
        }
        final Object farenObj;//要上传的身份证

        // Any path containing "http", in any case, is sent as a String URL, for example a value
        // loaded by getDate. Anything else must be an existing local file and is sent as a File.
        if (farenPath.toLowerCase().contains("http")){
            farenObj = farenPath;
        }else {
            File farenFile = new File(farenPath);
            if (!farenFile.exists()) {
                T("您选择的身份证照片不可用或者已经损坏，请重新选择。");
                return;
            } else {
                farenObj = farenFile;
            }
        }

        // When OtherUtil reports the path over 5,242,880 bytes, submission stops. checkFileSize
        // then runs a second check that decides whether the size message is shown.
        if (OtherUtil.isOutMaxFileSizeInList(MAX_FILE_SIZE, farenPath)) {
            checkFileSize();
            return;
        }




        // 提交之前弹出确认信息
        LAlertDialog.getInstance(getContext(), "提示", "确定要提交吗？", "再改改", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }, "提交", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                // The upload starts only from the confirm button; the other button just dismisses
                // the dialog and leaves the form as it is.
                UploadPersonPhoto(frname, frid, farenObj);
                dialog.dismiss();
            }
        }, false);
    }




    /**
     * 检查文件的大小
     */
    private void checkFileSize() {
        // Shows the over-5M message only when OtherUtil.isOutMaxFileSize also reports the path as
        // too large.
        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, farenPath)) {
            T("身份证照片超过最大图片上传大小，请选择小于5M的图片");
        }
    }

    /**
     * 提交法人身份证和信息
     *
     * @param frname   法人代表名
     * @param frid     法人身份证号码
     * @param farenObj 要上传的身份证-File/String
     */
    private void UploadPersonPhoto(String frname, String frid, Object farenObj) {
        // Dismissing any earlier dialog before creating a new one keeps a single dialog referenced
        // by progressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.newInstance(getContext(), 100, 0, false);
        NetTasks.uploadPersonIDCard(this, myOkHttp, getToken(), frname, frid, farenObj,
                new JsonResponseHandler() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        if (progressDialog != null) {
                            // Multiplying before dividing keeps integer precision, for example
                            // 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25.
                            progressDialog.setHavingInt((int)(currentBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // On result "1" the screen closes. Otherwise the server's info is shown in
                        // a dialog, with a default message when info is empty.
                        if ("1".equals(response.optString("result"))) {
                            T("提交成功");
                            finish();
                        } else {
                            String info = response.optString("info");
                            if (TextUtils.isEmpty(info))
                                info = "提交失败，未知错误原因。";
                            LAlertDialog.getInstance(CompFaRenInformateActivity.this, "提交失败", info,"确定",
                                    new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Transport failures dismiss the progress dialog and show the handler's
                        // error text as a short message.
                        T(error_msg);
                    }
                });
    }

    /**
     * 返回选择好的图片路径
     * @param requestCode 图片请求码
     * @param resultCode  结果码
     * @param data        数据，图片选择后返回的包含图片路径集合的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the picker returns nothing, leaves farenPath and the
        // preview unchanged.
        if (data == null)
            return;
        switch (requestCode) {
            // Request code 6 is read as a picker result carrying a "select_result" string list.
            case 6:
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    // Only the first selected path is used, even when the list holds several.
                    farenPath = pathList.get(0);//获取图片的路径全称
                    requestManager.load(farenPath).into(farenPhoto);//显示图片
                }
                break;
        }
    }

    /**
     *  图片详情查看
     * @param farenPath 图片路径
     */
    private void showImageDetail(String farenPath) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        // ImageDetailActivity is given a one-element path array and index 0, so it opens on this
        // single image.
        intent.putExtra("ARG_IMAGE_PATHES", new String[]{farenPath});
        intent.putExtra("ARG_IMAGE_INDEX", 0);
        startActivity(intent);
    }

    /**
     * 上传监听
     */
    private class UploadListener extends HttpRequest.OnUIUploadListener {

        public UploadListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIProgressChange(float progress, long allLength, long upLenth) {
            if (progressDialog != null) {
                // This listener reports progress as a fraction, so 0.42 becomes 42 on the dialog's
                // 0–100 scale.
                progressDialog.setHavingInt((int)(progress * 100));
            }
        }

        @Override
        public void onUISuccess(long allLength) {

        }

        @Override
        public void onUIError(Exception error) {

        }
    }

    /**
     * 人个人信息bean
     */
    public static class PersonBean {
        /**
         * These fields are filled from the "comp_person_name", "comp_person_idcode" and
         * "comp_idcode_img" keys of the response's data object.
         */
        public String personName;
        public String personIDCode;
        public String personIDCodeImg;
    }
}
