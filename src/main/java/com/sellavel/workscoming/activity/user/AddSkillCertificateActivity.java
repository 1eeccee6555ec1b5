/*
 * Lets the user add, view or edit a skill certificate made of three text fields (real name,
 * certificate number, certificate title) and three photos (front, back and hand-held). onCreate
 * reads the mode and certificate id from the launching Intent and wires the views in initView. For
 * any mode other than add, it then calls getData to fill the form from the server. A tap on a
 * photo either opens ImageDetailActivity in view mode or starts MultiImageSelectorActivity with a
 * request code naming the slot, and onActivityResult stores the picked path in the matching field.
 * submit validates every field and photo, then asks for confirmation before calling upload.
 */
package com.sellavel.workscoming.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

/**
 * The STATE_ constants and ARG_ keys form the launch contract: callers put ARG_STATE as an int
 * extra and, for show or edit, ARG_ID as a String extra.
 */
public class AddSkillCertificateActivity extends BaseActivity {

    /** 添加模式 **/
    public static final int STATE_ADD = 0;
    /** 查看模式 **/
    public static final int STATE_SHOW = 1;
    /** 编辑模式 **/
    public static final int STATE_EDIT = 2;

    /** id **/
    public static final String ARG_ID = "ARG_ID";
    /** 状态 **/
    public static final String ARG_STATE = "ARG_STATE";

    private TextView stateView;

    private TextInputEditText nameView;
    private TextInputEditText titleView;
    private TextInputEditText codeView;

    private View submitView;
    private View sampleView;
    private ProgressDialog progressDialog;
    private Dialog loadDialog;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * which photo slot receives the picked image, so the three values must stay distinct.
     */
    private static final int POSITIVE_PHOTO = 23;
    private static final int REVERSE_PHOTO = 24;
    private static final int BUST_PHOTO = 25;

    private ImageView positiveView;
    private ImageView reverseView;
    private ImageView bustView;
    /**
     * Each path holds either a local file path from the picker or a server URL from getData, and
     * submit tells them apart by whether it contains "http"; an empty string means no photo has
     * been chosen for that slot yet.
     */
    private String positivePath = "";
    private String reversePath = "";
    private String bustPath = "";

    /**
     * Remembers which photo slot asked for the picker, so that after a runtime permission grant
     * onPermissionsGrant can reuse it as the request code.
     */
    private int flagId;

    /**
     * Defaults to add mode and is overwritten in onCreate from the Intent before initView reads
     * it.
     */
    private int state = STATE_ADD;
    /**
     * Certificate id sent to getSkillCertificate; getStringExtra gives null when the Intent has no
     * ARG_ID, which add mode never reads because getData is skipped there.
     */
    private String cId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_skill_certificate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_add_skill_certificate_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        state = intent.getIntExtra(ARG_STATE, STATE_ADD);
        cId = intent.getStringExtra(ARG_ID);

        // initView must run before getData so the view fields exist when the response handler
        // writes into them, and after state is read so view mode can lock the inputs.
        initView();

        // Add mode starts with an empty form; show and edit load the existing certificate by cId.
        if (state != STATE_ADD) {
            getData();
        }

    }

    /**
     * Looks up every view and routes all clicks to this activity's onClick. In view mode the three
     * text fields become read-only and the submit button is removed, while the photos stay
     * clickable so they can still be opened.
     */
    private void initView() {
        nameView = (TextInputEditText) findViewById(R.id.activity_add_skill_certificate_name);
        codeView = (TextInputEditText) findViewById(R.id.activity_add_skill_certificate_code);
        titleView = (TextInputEditText) findViewById(R.id.activity_add_skill_certificate_title);
        positiveView = (ImageView) findViewById(R.id.activity_add_skill_certificate_positive);
        reverseView = (ImageView) findViewById(R.id.activity_add_skill_certificate_reverse);
        bustView = (ImageView) findViewById(R.id.activity_add_skill_certificate_bust);
        stateView = (TextView) findViewById(R.id.activity_add_skill_certificate_state);
        sampleView = findViewById(R.id.activity_add_skill_certificate_sample);
        findViewById(R.id.activity_add_skill_certificate_hint_cancel).setOnClickListener(this);
        positiveView.setOnClickListener(this);
        reverseView.setOnClickListener(this);
        bustView.setOnClickListener(this);
        findViewById(R.id.activity_add_skill_certificate_hint).setOnClickListener(this);
        submitView = findViewById(R.id.activity_add_skill_certificate_submit);
        submitView.setOnClickListener(this);

        if (state == STATE_SHOW) {
            nameView.setEnabled(false);
            codeView.setEnabled(false);
            titleView.setEnabled(false);
            submitView.setEnabled(false);
            submitView.setVisibility(View.GONE);
        }

    }

    /**
     * Each photo view has two roles: in view mode a tap opens the stored image full-screen, and
     * otherwise it picks a new image for that slot. The hint and hint-cancel buttons show and hide
     * the sample panel.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.activity_add_skill_certificate_submit:
                submit();
                break;
            case R.id.activity_add_skill_certificate_bust:
                if (state == STATE_SHOW) {
                    showImageDetail(bustPath);
                } else {
                    requestPhoto(BUST_PHOTO);
                }
                break;
            case R.id.activity_add_skill_certificate_positive:
                if (state == STATE_SHOW) {
                    showImageDetail(positivePath);
                } else {
                    requestPhoto(POSITIVE_PHOTO);
                }
                break;
            case R.id.activity_add_skill_certificate_reverse:
                if (state == STATE_SHOW) {
                    showImageDetail(reversePath);
                } else {
                    requestPhoto(REVERSE_PHOTO);
                }
                break;
            case R.id.activity_add_skill_certificate_hint:
                sampleView.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_add_skill_certificate_hint_cancel:
                sampleView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * flagId is recorded before the permission check because, if storage or camera permission is
     * missing, the picker is started later from onPermissionsGrant using flagId rather than the id
     * argument. With both permissions held, it opens the single-select picker with the camera
     * enabled and uses the slot's code as the request code.
     */
    private void requestPhoto(int id) {
        flagId = id;
        if (!checkPermissionsState(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            checkPermissions(Constant.MY_TAKE_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
            startActivityForResult(intent, id);
        }
    }

    /**
     * Passes a one-element path array with index 0, so the viewer shows only this slot's image.
     */
    private void showImageDetail(String path) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("ARG_IMAGE_PATHES", new String[] {path});
        intent.putExtra("ARG_IMAGE_INDEX", 0);
        startActivity(intent);
    }

    /**
     * Any earlier load dialog is dismissed before the reference is replaced, so only one is
     * tracked at a time; both handler callbacks dismiss it when the request for cId finishes.
     */
    private void getData() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        loadDialog = LoadDialog.getInstance(this, "加载中", "正在加载数据，请稍后。。。");

        NetTasks.getSkillCertificate(this, myOkHttp, getToken(), cId, new JsonResponseHandler() {

            // Keys for the Bundle that onSuccess fills while parsing the JSON and then reads to
            // update the views.
            private static final String INFO = "INFO";
            private static final String STATE = "STATE";
            private static final String STATE_INFO = "STATE_INFO";
            private static final String TYPE = "TYPE";
            private static final String TITLE = "TITLE";
            private static final String CODE = "CODE";
            private static final String NAME = "NAME";
            private static final String BUST = "BUST";
            private static final String REVERSE = "REVERSE";
            private static final String POSITIVE = "POSITIVE";


            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                // A result of "1" marks success; any other value takes the failure branch and
                // keeps the server's info text under INFO.
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // Success without a data object is handled like a failure with no message:
                    // INFO is never put, getString falls back to its empty default and the isEmpty
                    // check skips the call to T.
                    if (dataObj == null) {
                        bundle.putBoolean(TYPE, false);
                    } else {
                        bundle.putBoolean(TYPE, true);
                        // Server field mapping: name is the certificate title, serial_number the
                        // number, real_name the holder, and image_h, image_s and image_n the
                        // hand-held, back and front photo URLs.
                        bundle.putString(TITLE, dataObj.optString("name"));
                        bundle.putString(CODE, dataObj.optString("serial_number"));
                        bundle.putString(NAME, dataObj.optString("real_name"));
                        bundle.putString(BUST, dataObj.optString("image_h"));
                        bundle.putString(REVERSE, dataObj.optString("image_s"));
                        bundle.putString(POSITIVE, dataObj.optString("image_n"));
                    }
                } else {
                    bundle.putBoolean(TYPE, false);
                    bundle.putString(INFO, jsonObject.optString("info"));
                }

                if (bundle.getBoolean(TYPE, false)) {
                    stateView.setText(bundle.getString(STATE_INFO, ""));
                    titleView.setText(bundle.getString(TITLE, ""));
                    nameView.setText(bundle.getString(NAME, ""));
                    codeView.setText(bundle.getString(CODE, ""));
                    // Keeping the server URLs in the path fields lets submit send them back
                    // unchanged as strings and lets view mode open them in ImageDetailActivity.
                    positivePath = bundle.getString(POSITIVE, "");
                    requestManager.load(positivePath).into(positiveView);
                    reversePath = bundle.getString(REVERSE, "");
                    requestManager.load(reversePath).into(reverseView);
                    bustPath = bundle.getString(BUST, "");
                    requestManager.load(bustPath).into(bustView);
                } else {
                    String info = bundle.getString(INFO, "");
                    if (!TextUtils.isEmpty(info)) {
                        T(info);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T("获取技能证书信息失败。状态:" + error_msg);
            }
        });
    }

    /**
     * Checks name, number and title first, then the front, back and hand-held photos, and stops at
     * the first problem: a text field gets an inline error and focus, while a photo problem is
     * passed to T. Each photo becomes either its URL string or a File, which is why the upload
     * parameters are typed Object.
     */
    private void submit() {
        final String realName = nameView.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            nameView.setError("请填写真实姓名，并且与证件上内容一致。");
            nameView.findFocus();
            nameView.requestFocus();
            return;
        }
        final String code = codeView.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeView.setError("请填写证件号码，并且与证件上内容一致。");
            codeView.findFocus();
            codeView.requestFocus();
            return;
        }
        final String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            titleView.setError("请填写证件名称，并且与证件上内容一致。");
            titleView.findFocus();
            titleView.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(positivePath)) {
            T("请选择证件正面照，如果您不了解，请点击查看提示。");
            return;
        }
        // 网络地址直接提交，本地路径以文件提交
        final Object positiveObj;
        // The match ignores case and looks anywhere in the path, so a path starting with HTTPS
        // stays a string while a local storage path becomes a File.
        if (positivePath.toLowerCase().contains("http")) {
            positiveObj = positivePath;
        } else {
            File positiveFile = new File(positivePath);
            // A local file may have been deleted since it was picked, so its existence is checked
            // again before submitting.
            if (!positiveFile.exists()) {
                T("您选择的证件正面照片不可用或者已经损坏，请重新选择。");
                return;
            }
            positiveObj = positiveFile;
        }
        if (TextUtils.isEmpty(reversePath)) {
            T("请选择证件反面照，如果您不了解，请点击查看提示。");
            return;
        }
        final Object reverseObj;
        if (reversePath.toLowerCase().contains("http")) {
            reverseObj = reversePath;
        } else {
            File reverseFile = new File(reversePath);
            if (!reverseFile.exists()) {
                T("您选择的证件反面照片不可用或者已经损坏，请重新选择。");
                return;
            }
            reverseObj = reverseFile;
        }
        if (TextUtils.isEmpty(bustPath)) {
            T("请选择证件手持照，如果您不了解，请点击查看提示。");
            return;
        }
        final Object bustObj;
        if (bustPath.toLowerCase().contains("http")) {
            bustObj = bustPath;
        } else {
            File bustFile = new File(bustPath);
            if (!bustFile.exists()) {
                T("您选择的证件手持照片不可用或者已经损坏，请重新选择。");
                return;
            }
            bustObj = bustFile;
        }

        // The validated values are captured as finals so the confirm button's listener can pass
        // them to upload; the other button only closes the dialog and leaves the form as it is.
        LAlertDialog.getInstance(this,
                "提示",
                "确定要提交吗？",
                "再改改", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                },
                "提交", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog alertDialog, int which) {
                        upload(realName, code, title, positiveObj, reverseObj, bustObj);
                        alertDialog.dismiss();
                    }
                },
                false);


    }

    /**
     * Any earlier progress dialog is dismissed before a new one is created with a maximum of 100
     * and a start of 0, the same 0 to 100 scale that UploadListener writes into it.
     */
    private void upload(String realName, String code, String title, Object positiveObj, Object reverseObj, Object bustObj) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.newInstance(this, 100, 0, false);
    }

    /**
     * Only successful picks are handled. The selector returns its choices under select_result, and
     * the first entry becomes the path for the slot named by the request code and is loaded into
     * that slot's view; an empty list keeps the previous photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("select_result");
            switch (requestCode){

                case BUST_PHOTO:
                    if (results.size() > 0) {
                        bustPath = results.get(0);
                        requestManager.load(bustPath).into(bustView);
                    }
                    break;

                case POSITIVE_PHOTO:
                    if (results.size() > 0) {
                        positivePath = results.get(0);
                        requestManager.load(positivePath).into(positiveView);
                    }
                    break;

                case REVERSE_PHOTO:
                    if (results.size() > 0) {
                        reversePath = results.get(0);
                        requestManager.load(reversePath).into(reverseView);
                    }
                    break;

            }
        }

    }

    /**
     * Only request code 5 is handled; a refusal reported with any other code gets no dialog here.
     */
    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> promptPermissions) {
        switch (requestCode) {
            case 5:
                popPermissionsDialog("很抱歉,您未授权拍照以存储权限，这可能会影响后续功能的使用.");
                break;
        }
    }

    /**
     * The picker is started with flagId, which requestPhoto set before asking for permission, so
     * the result lands in the slot the user first tapped.
     */
    @Override
    protected void onPermissionsGrant(int requestCode) {
        switch (requestCode) {
            case 5:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, flagId);
                break;
        }
    }

    private class UploadListener extends HttpRequest.OnUIUploadListener {

        public UploadListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUIProgressChange(float progress, long allLength, long upLenth) {
            // 设置upload进度
            if (progressDialog != null) {
                // Scales progress by 100 and truncates it to an int, so for example a progress of
                // 0.456 becomes 45.
                progressDialog.setHavingInt((int) (progress*100));
            }
        }

        @Override
        public void onUISuccess(long allLength) {

        }

        @Override
        public void onUIError(Exception e) {

        }
    }

}
