/*
 * Lets the user fill in and submit a company's institution details: registered name, business
 * licence number, licence photo and registered address. On create it requests the saved record and
 * fills the form, and a text watcher keeps a live character count of the address. The licence
 * photo tile picks an image or shows it full screen, depending on state. The picked path returns
 * through onActivityResult into zhizhaoPath. submit validates each field in a fixed order, checks
 * the image, confirms with the user and then calls upload, which shows a progress dialog and
 * closes the screen when the server accepts.
 */
package com.sellavel.workscoming.activity.user.comprenzheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功    能：企业认证——》机构信息
 */
public class CompJiGouInformateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * state is compared with these values on a photo tap: STATE_WRITE opens the picker, and
     * STATE_READ shows the current image.
     */
    private static final int   STATE_WRITE    = 0;
    private static final int   STATE_READ     = 1;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the limit given to both OtherUtil size checks.
     */
    private final static int   MAX_FILE_SIZE  = 5 * 1024 * 1024;  // 最大上传大小 5M
    /**
     * 注册的名字
     */
    private TextInputEditText  edzhuceName;
    /**
     * 营业执照号码
     */
    private TextInputEditText  edzhizhaoNum;
    /**
     * 工商注册地址
     */
    private TextInputEditText  edAddress;
    /**
     * Holds either the licence image URL set by getDate or a local path from the picker. An empty
     * string means no licence is chosen, and submit stops at that point.
     */
    private String                        zhizhaoPath               = "";
    /**
     * 工商注册地址输入字数
     */
    private TextView                      tvAddress;
    /**
     * 营业执照上传
     */
    private ImageView                     zhezhaoImg;
    /**
     * Starts in STATE_WRITE, so the tile opens the picker by default.
     */
    private int                           state            = STATE_WRITE;
    /**
     * The upload dialog, which progress callbacks update and a new upload dismisses before
     * replacing it.
     */
    private ProgressDialog                progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_ji_gou_informate);
        Toolbar activityUserCompInformationToolbar = findViewById(R.id.activity_user_comp_jigouinformation_toolbar);
        setSupportActionBar(activityUserCompInformationToolbar);
        edzhuceName  = findViewById(R.id.comp_jigou_zhucename_edit);
        edzhizhaoNum = findViewById(R.id.comp_jigou_zhizhaonum_edit);
        edAddress    = findViewById(R.id.comp_jigou_address_edittext);
        tvAddress    = findViewById(R.id.comp_jigou_addresssize_edittext);
        zhezhaoImg   = findViewById(R.id.comp_jigou_zhizhaoupdate_img);
        zhezhaoImg.setOnClickListener(this);
        findViewById(R.id.comp_jigou_submit_ft).setOnClickListener(this);
        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the trimmed length of the whole field, so "  abc " displays 3.
                // Text set programmatically by getDate also updates the count.
                int length = edAddress.getText().toString().trim().length();
                tvAddress.setText(length + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getDate();
    }

    /**
     * 请求网络数据
     */
    private void getDate() {
        // Fetches the saved institution record and copies its name, address, licence number and
        // image URL into the form.
        NetTasks.getInstitutionIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                CompJigouIDCardBean cardBean = new CompJigouIDCardBean();
                // The result is compared as the string "1". Any other value shows the server's
                // info, or a default message when info is empty.
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    cardBean.address = data.optString("comp_address");
                    cardBean.regname = data.optString("comp_reg_name");
                    cardBean.licenseNum = data.optString("comp_license_num");
                    cardBean.licenseImg = data.optString("comp_license_img");
                    edzhuceName.setText(cardBean.regname);
                    edAddress.setText(cardBean.address);
                    edzhizhaoNum.setText(cardBean.licenseNum);
                    // Storing the remote URL lets submit send it unchanged as a String, without
                    // picking the image again.
                    zhizhaoPath = cardBean.licenseImg;
                    // An empty or unloadable URL makes the tile show the error drawable instead.
                    requestManager.load(zhizhaoPath)
                            .error(R.drawable.ic_tjtp)
                            .into(zhezhaoImg);

                } else {
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "暂无错误提示";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    /**
     * 点击事件集合
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Dispatches taps from the two registered views: the licence tile and the submit button.
        switch (v.getId()) {
            case R.id.comp_jigou_zhizhaoupdate_img:
                if (state == STATE_WRITE) {
                    takePhoto("");
                }else {
                    // Viewing passes the current path, which may be a URL or a local file path.
                    showImageDetail(zhizhaoPath);
                }
                break;
            case R.id.comp_jigou_submit_ft:
                submit();
                break;
        }
    }

    /**
     *  对要上传的图片显示查看
     * @param zhizhaoPath 图片路径
     */
    private void showImageDetail(String zhizhaoPath) {
        // The viewer receives a one-element path array and index 0, so it opens on this single
        // image.
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        intent.putExtra("ARG_IMAGE_PATHES", new String[]{zhizhaoPath});
        intent.putExtra("ARG_IMAGE_INDEX", 0);
        startActivity(intent);
    }

    /**
     *  提交判断是否达到上传标准
     */
    private void submit() {
        // 营业执照注册名称：regname
        final String regname = edzhuceName.getText().toString().trim();
        // Each failed check sets an error on its field, focuses it and returns. Only the first
        // problem found is reported.
        if (TextUtils.isEmpty(regname)) {
            edzhuceName.setError("请填写企业注册名称");
            edzhuceName.findFocus();
            edzhuceName.requestFocus();
            return;
        }

        // 营业执照号码：licensenum
        final String licensenum = edzhizhaoNum.getText().toString().trim();
        // Only trimmed lengths of exactly 15 or 18 pass. For example, a 16-character number fails
        // and shows the 15/18 message.
        if (TextUtils.isEmpty(licensenum)
                || (licensenum.length() != 15 && licensenum.length() != 18)) {
            edzhizhaoNum.setError("请填写15位或18位营业执照号");
            edzhizhaoNum.findFocus();
            edzhizhaoNum.requestFocus();
            return;
        }
        // 营业执照照片：licenseimg
        if (TextUtils.isEmpty(zhizhaoPath)) {
            T("请选择营业执照。");
            return;
        }

        // 要上传的营业执照
        final Object licenseimg;
        // A path containing "http", in any case, is uploaded as a String URL. Any other path must
        // exist as a local file and is wrapped in a File.
        if (zhizhaoPath.toLowerCase().contains("http")) {
            licenseimg = zhizhaoPath;
        } else {
            File zhizhaoFile = new File(zhizhaoPath);
            if (!zhizhaoFile.exists()) {
                T("您选择的营业执照照片不可用或者已经损坏，请重新选择。");
                return;
            } else {
                licenseimg = zhizhaoFile;
            }
        }
        // When OtherUtil reports the path over 5,242,880 bytes, submit stops. checkFileSize then
        // decides whether to show the over-5M message.
        if (OtherUtil.isOutMaxFileSizeInList(MAX_FILE_SIZE, zhizhaoPath)) {
            checkFileSize();
            return;
        }

        final String compaddress = edAddress.getText().toString().trim();
        // The address is checked only after the licence image has passed, so an address error
        // appears only once a usable image is chosen.
        if (TextUtils.isEmpty(compaddress)) {
            edAddress.setError("请填写联系地址");
            edAddress.findFocus();
            edAddress.requestFocus();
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
                // The upload runs only from the confirm button. The "再改改" button just closes the
                // dialog and leaves the form for editing.
                upload(regname, licensenum, licenseimg, compaddress);
                dialog.dismiss();
            }
        }, false);
    }

    private void checkFileSize() {
        // The message appears only when OtherUtil.isOutMaxFileSize confirms the file is too large.
        if (OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, zhizhaoPath)) {
            T("营业执照照片超过最大图片上传大小，请选择小于5M的图片");
        }
    }
    /**
     * 发起提交营业执照请求
     */
    private void upload(String regname, String licensenum, Object licenseimg, String compaddress) {
        // Any earlier dialog is dismissed first, so progressDialog always refers to the dialog of
        // the current upload.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.newInstance(this,
                100, 0, false);

        NetTasks.uploadZhizhaoIDCard(this,
                myOkHttp, getToken(),
                regname, licensenum, licenseimg, compaddress,
                new JsonResponseHandler() {
                    @Override
                    public void jsonOnProgress(long currentBytes, long totalBytes) {
                        if (progressDialog != null) {
                            // Progress is scaled to 0–100 by multiplying before dividing, for
                            // example 3,000,000 of 6,000,000 bytes gives 50.
                            progressDialog.setHavingInt((int) (currentBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A result of "1" shows a short success message and closes the screen. Any
                        // other result opens a dialog with the server's info.
                        if ("1".equals(response.optString("result"))) {
                            T("提交成功");
                            finish();
                        } else {
                            String info = response.optString("info");
                            if (TextUtils.isEmpty(info))
                                info = "提交失败，未知错误原因。";
                            LAlertDialog.getInstance(CompJiGouInformateActivity.this,
                                    "提交失败",
                                    info,
                                    "确定",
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

                        // Transport failures dismiss the progress dialog and show the error text
                        // passed to the handler.
                        T(error_msg);
                    }
                });
    }

    /**
     * 返回选择好的图片路径
     * @param requestCode 图片请求码
     * @param resultCode  结果码
     * @param data        包含图片路径集合的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a null Intent nothing is read, so zhizhaoPath and the preview stay as they were.
        if (data == null)
            return;

        switch (requestCode) {
            // Request code 6 is read as a picker result holding a "select_result" list of paths.
            case 6:
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    // Only the first selected path is kept, and the preview is reloaded from it.
                    zhizhaoPath = pathList.get(0);
                    requestManager.load(zhizhaoPath).into(zhezhaoImg);
                }
                break;
        }
    }

    /**
     * 机构信息
     */
    public static class CompJigouIDCardBean {
       /**
        * getDate fills regname, licenseNum, licenseImg and address from the "comp_reg_name",
        * "comp_license_num", "comp_license_img" and "comp_address" keys of data.
        */
       public String   regname;
       public String   licenseNum;
       public String   licenseImg;
       public String   address;
       public boolean  type;
       public String   msg;
    }
}
