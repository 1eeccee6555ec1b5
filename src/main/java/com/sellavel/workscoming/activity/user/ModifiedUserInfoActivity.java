/*
 * Shows the user's profile and sends each edit to the server. On create, and on each
 * pull-to-refresh, getData fetches the profile and fills the views. Tapping a row starts one of
 * several edit paths: an animated text popup for nickname and signature, a wheel dialog for sex, a
 * calendar dialog for birthday, or an image dialog for the portrait. Text, sex and birthday edits
 * go through changeUserInfomation with a type code and value. Portrait edits go through
 * changeUserPortrait. The popup's open fraction lives in popPro and is shared by openPop, closePop
 * and onAnimationUpdate.
 */
package com.sellavel.workscoming.activity.user;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.CalendarDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SelectImgDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Listens for the popup animator, the refresh layout and the image-source dialog. It also handles
 * view clicks through the onClick it overrides from BaseActivity.
 */
public class ModifiedUserInfoActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener, SwipeRefreshLayout.OnRefreshListener, SelectImgDialog.SelectImgDialogListener {

    private ImageView portraitView;
    private TextView nickNameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView signView;
    private TextView phoneView;
    private TextView realNameView;
    private TextView idCodeView;
    private TextView authenticationStateView;

    private View inputBgView;
    private View inputBodyView;
    private TextView inputTitleView;
    private TextInputEditText inputView;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Open fraction of the edit popup, where 0 means hidden and 1 means fully shown. Only
     * onAnimationUpdate writes it, and each new animation starts from its current value.
     */
    private float popPro = 0.f;
    /**
     * Duration in milliseconds of a full 0-to-1 run. Partial runs get a share of it in proportion
     * to the distance left.
     */
    private static final int ANIMATOR_DURATION = 300;
    private ValueAnimator popAnimator;

    private GlideCircleTransform circleTransform;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Stops fetches from overlapping. onRefresh sets it, and both getData callbacks clear it.
     */
    private boolean isLoadding = false;

    /**
     * The data fetch and the text, sex and birthday edits share this dialog. Each new request
     * dismisses the old one before replacing it.
     */
    private Dialog loadDialog;
    private ProgressDialog progressDialog;

    /**
     * Gives compressed portrait files a timestamp name down to the millisecond, so repeated picks
     * do not overwrite each other.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Order matters: changeSex sends the picked position plus one as the sex code.
     */
    private ArrayList<String> sexArray;

    /**
     * Type codes sent as infoType to the server: 1 birthday, 2 nickname, 3 sex, 4 signature.
     */
    private static final String INPUT_TYPE_BIRTHDAY = "1";
    private static final String INPUT_TYPE_NICKNAME = "2";
    private static final String INPUT_TYPE_SEX = "3";
    private static final String INPUT_TYPE_SIGN = "4";
    /**
     * Set by openInputPop so that onPopSubmit knows which view and which server field the typed
     * text belongs to.
     */
    private String thisInputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modified_user_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initView();
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        circleTransform = new GlideCircleTransform(this);

        sexArray = new ArrayList<>();
        sexArray.add("男");
        sexArray.add("女");
        // Runs last so that initView has bound refreshLayout and every view before the fetch fills
        // them.
        onRefresh();
    }

    private void initView() {
        portraitView = (ImageView) findViewById(R.id.content_modified_user_info_portrait_img);
        nickNameView = (TextView) findViewById(R.id.content_modified_user_info_nickname_text);
        sexView = (TextView) findViewById(R.id.content_modified_user_info_sex_text);
        birthdayView = (TextView) findViewById(R.id.content_modified_user_info_birthday_text);
        signView = (TextView) findViewById(R.id.content_modified_user_info_sign_text);
        phoneView = (TextView) findViewById(R.id.content_modified_user_info_phone);
        realNameView = (TextView) findViewById(R.id.content_modified_user_info_authentication_name);
        idCodeView = (TextView) findViewById(R.id.content_modified_user_info_authentication_code);
        authenticationStateView = (TextView) findViewById(R.id.content_modified_user_info_authentication_state);

        inputBgView = findViewById(R.id.activity_modified_user_info_edit_bg);
        inputBodyView = findViewById(R.id.activity_modified_user_info_edit_body);
        inputTitleView = (TextView) findViewById(R.id.activity_modified_user_info_edit_title);
        inputView = (TextInputEditText) findViewById(R.id.activity_modified_user_info_edit_input);
        progressBar = (ProgressBar) findViewById(R.id.content_modified_user_info_progress);
        progressText = (TextView) findViewById(R.id.content_modified_user_info_protext);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_modified_user_info_refreshs);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        // One animator serves both opening and closing. openPop and closePop retarget it each
        // time.
        popAnimator = new ValueAnimator();
        popAnimator.addUpdateListener(this);

        findViewById(R.id.content_modified_user_info_portrait).setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.content_modified_user_info_nickname).setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.content_modified_user_info_sex).setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.content_modified_user_info_birthday).setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.content_modified_user_info_sign).setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.content_modified_user_info_authentication).setOnClickListener(ModifiedUserInfoActivity.this);
        // Tapping the dimmed background outside the popup closes it without saving.
        inputBgView.setOnClickListener(ModifiedUserInfoActivity.this);
        findViewById(R.id.activity_modified_user_info_edit_sub).setOnClickListener(ModifiedUserInfoActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the row ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_modified_user_info_edit_bg://关闭编辑框
                closePop();
                break;
            case R.id.activity_modified_user_info_edit_sub://验证修改文本
                onPopSubmit();
                break;
            case R.id.content_modified_user_info_portrait://头像图片
                // This activity is the dialog's listener, so the chosen source comes back through
                // getImgForCamera, getImgForPhoto or selectDetailImg.
                SelectImgDialog.getInstance(this);
                break;
            case R.id.content_modified_user_info_nickname://昵称编辑
                // The popup opens pre-filled with the nickname currently shown.
                openInputPop(nickNameView.getText().toString(), INPUT_TYPE_NICKNAME);
                break;
            case R.id.content_modified_user_info_sex://选择性别
                changeSex();
                break;
            case R.id.content_modified_user_info_birthday://选择生日
                changeBirthday();
                break;
            case R.id.content_modified_user_info_sign://签名编辑
                openInputPop(signView.getText().toString(), INPUT_TYPE_SIGN);
                break;
            case R.id.content_modified_user_info_authentication://实名认证
                startActivity(new Intent(this, CertificationActivity.class));
                break;
            default:
                break;
        }
    }

    private void openInputPop(String text, String inputType) {
        inputView.setText(text);
        thisInputType = inputType;
        // Only the nickname and signature codes open the popup. Any other code falls through and
        // nothing happens.
        switch (inputType) {
            case INPUT_TYPE_NICKNAME:
                inputTitleView.setText("昵称设置");
                inputView.setMinLines(1);
                // Nickname is kept to one line, while the signature gets a multi-line box at least
                // three lines tall.
                inputView.setSingleLine(true);
                openPop();
                break;
            case INPUT_TYPE_SIGN:
                inputTitleView.setText("个人签名设置");
                inputView.setMinLines(3);
                inputView.setSingleLine(false);
                openPop();
                break;
            default:
                break;
        }
    }

    private void openPop() {
        // cancel freezes popPro where the last frame left it, so reversing mid-way does not jump.
        popAnimator.cancel();
        popAnimator.setFloatValues(popPro, 1.f);
        // The duration scales with the distance left. From popPro 0.4 it opens in 300 * 0.6 = 180
        // ms; from 0 it takes the full 300 ms.
        popAnimator.setDuration((long) (ANIMATOR_DURATION * (1.f - popPro)));
        popAnimator.start();
        inputView.findFocus();
        inputView.requestFocus();
    }

    private void closePop() {
        popAnimator.cancel();
        popAnimator.setFloatValues(popPro, 0.f);
        // Closing from popPro 0.4 takes 300 * 0.4 = 120 ms. From 0 the duration is zero.
        popAnimator.setDuration((long) (ANIMATOR_DURATION * popPro));
        popAnimator.start();
    }

    private void onPopSubmit() {
        String inputStr = inputView.getText().toString();
        // Empty input shows an error on the field and keeps the popup open, so nothing is sent.
        if (TextUtils.isEmpty(inputStr)) {
            inputView.findFocus();
            inputView.requestFocus();
            inputView.setError("请输入有效的内容");
        } else {
            // The view is updated before the server replies and is not reverted if the request
            // fails.
            closePop();
            switch (thisInputType) {
                case INPUT_TYPE_NICKNAME:
                    nickNameView.setText(inputStr);
                    break;
                case INPUT_TYPE_SIGN:
                    signView.setText(inputStr);
                    break;
                default:
                    // The early return skips the network call for any type this popup does not
                    // edit.
                    return;
            }
            changeUserInfomation(thisInputType, inputStr);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame copies the animated value into popPro so a later open or close can resume
        // from it.
        popPro = (float) animation.getAnimatedValue();
        // Below 0.01 the background is hidden so it stops catching taps. Above that it is shown so
        // taps on it close the popup.
        if (popPro < 0.01F) {
            if (inputBgView.getVisibility() == View.VISIBLE) {
                inputBgView.setVisibility(View.GONE);
            }
        } else {
            if (inputBgView.getVisibility() == View.GONE) {
                inputBgView.setVisibility(View.VISIBLE);
            }
        }
        // Alpha grows with popPro, from 0 when closed to 0x80 (128, half-opaque black) when fully
        // open.
        inputBgView.setBackgroundColor(Color.argb((int) (0x80 * popPro), 0, 0, 0));
        // At popPro 0 the body sits one full height above its place. At 1 the offset is 0, so it
        // slides down into view.
        inputBodyView.setTranslationY((popPro - 1) * inputBodyView.getHeight());
    }

    @Override
    public void onRefresh() {
        // The null check covers calls made before initView has bound the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // A pull during a fetch only shows the spinner. No second request starts until a callback
        // clears isLoadding.
        if (!isLoadding) {
            isLoadding = true;
            getData();
        }
    }

    /**
     * 修改生日
     */
    private void changeBirthday() {
        // Adds 1900 to the number of whole 365-day periods since the epoch, and passes the result
        // to the dialog as its starting year.
        int year = (int) (1900 + (System.currentTimeMillis() / 1000 / 60 / 60 / 24 / 365));

        CalendarDialog.getInstance(this, year, 1, 1, 52, new CalendarDialog.OnCalendarChangeListener() {
            @Override
            public void onCalendarChange(int selectedYear, int selectedMonth, int selectedDay, int selectedHour, int selectedMinute) {
                // The server gets the date followed by a midnight time. The view below shows the
                // same date without the time.
                changeUserInfomation(INPUT_TYPE_BIRTHDAY, "" + selectedYear + "-"
                        + formatNumber(selectedMonth) + "-"
                        + formatNumber(selectedDay) + " 00:00:00");
                birthdayView.setText("" + selectedYear + "-"
                        + formatNumber(selectedMonth) + "-"
                        + formatNumber(selectedDay));
            }
        });
    }

    /**
     * 修改性别
     */
    private void changeSex() {
        // The listener receives the picked position and its label from sexArray.
        SimpleWheelDialog.newInstance(ModifiedUserInfoActivity.this, sexArray, new SimpleWheelDialog.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(SimpleWheelDialog wheelDialog, int index, String showStr) {
                sexView.setText(showStr);
                // Position 0 is sent as "1" and position 1 as "2", matching the order of sexArray.
                changeUserInfomation(INPUT_TYPE_SEX, "" + (index + 1));
            }
        });
    }

    /**
     * 发送请求修改信息
     *
     * @param infoType 1：出生日期 2：昵称 3：性别 4：个人签名
     * @param value    更改之后对应内容
     */
    private void changeUserInfomation(String infoType, String value) {
        // Any dialog still showing from an earlier request is closed before this one replaces it.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        loadDialog = LoadDialog.getInstance(this, "提交中", "请稍后。。。");

        // myOkHttp and getToken are inherited. The handler only closes the dialog and toasts; the
        // view was already changed by the caller.
        NetTasks.changeUserInfomation(this, myOkHttp, getToken(), infoType, value, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // Only a result of "1" counts as success. Anything else, including a missing
                // field, shows the server's info or a fallback text.
                if ("1".equals(jsonObject.optString("result"))) {
                    T("修改完成");

                } else {
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "无错误原因提示。";
                    }
                    T("修改失败。" + info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T("提交失败。" + error_msg);
            }
        });
    }

    /**
     * 获取个人信息数据
     */
    private void getData() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        loadDialog = LoadDialog.getInstance(this, "加载中", "正在获取数据，请稍等。。。");

        NetTasks.getUserInfomation(this, myOkHttp, getToken(), new JsonResponseHandler() {
            // Keys for the Bundle used below to stage parsed values before they are copied into
            // the views.
            private static final String TYPE = "TYPE";
            private static final String INFO = "INFO";

            private static final String PERSON_IMG = "PERSON_IMG";
            private static final String NICK_NAME = "NICK_NAME";
            private static final String SEX = "SEX";
            private static final String BIRTH = "BIRTH";
            private static final String SIGNATURE = "SIGNATURE";
            private static final String TELEPHONE = "TELEPHONE";
            private static final String REALNAME = "REALNAME";
            private static final String CARD_ID = "CARD_ID";
            private static final String EXAMINE_STATE = "EXAMINE_STATE";
            private static final String COMPLETE = "COMPLETE";

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // The flag is cleared before parsing, so a malformed response cannot block later
                // refreshes.
                isLoadding = false;
                if (jsonObject == null) {
                    T("获取数据失败");
                } else {
                    // TYPE starts true and is set false on each failure path, together with INFO
                    // holding the message.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(TYPE, true);
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONObject dataObj = jsonObject.optJSONObject("info");
                        // A success result without an info object counts as a failure and leaves
                        // the views as they were.
                        if (dataObj == null) {
                            bundle.putBoolean(TYPE, false);
                            bundle.putString(INFO, "返回数据为空");
                            T("获取数据失败。" + bundle.getString(INFO));
                            return;
                        }
                        bundle.putString(BIRTH, dataObj.optString("birth"));
                        bundle.putString(CARD_ID, dataObj.optString("card_id"));
                        try {
                            // The value is parsed as a double, then truncated: "85.6" becomes 85.
                            // A missing or non-numeric value makes parseDouble throw, and the
                            // catch stores 0.
                            bundle.putInt(COMPLETE, (int) Double.parseDouble(dataObj.optString("complete")));
                        } catch (Exception e) {
                            bundle.putInt(COMPLETE, 0);
                        }
                        bundle.putString(EXAMINE_STATE, dataObj.optString("isexamine"));
                        bundle.putString(PERSON_IMG, dataObj.optString("person_img"));
                        bundle.putString(NICK_NAME, dataObj.optString("person_name"));
                        bundle.putString(REALNAME, dataObj.optString("realname"));
                        bundle.putString(SEX, dataObj.optString("sex"));
                        bundle.putString(SIGNATURE, dataObj.optString("signature"));
                        bundle.putString(TELEPHONE, dataObj.optString("telephone"));
                        // Loads the portrait URL through circleTransform into the header image,
                        // using the inherited requestManager.
                        requestManager.load(bundle.getString(PERSON_IMG)).transform(circleTransform).into(portraitView);
                        birthdayView.setText(bundle.getString(BIRTH));
                        idCodeView.setText(bundle.getString(CARD_ID));
                        // The same whole-number percentage feeds both the label and the progress
                        // bar.
                        progressText.setText("完整度"+bundle.getInt(COMPLETE,0)+"%");
                        progressBar.setProgress(bundle.getInt(COMPLETE,0));
                        authenticationStateView.setText(bundle.getString(EXAMINE_STATE));
                        nickNameView.setText(bundle.getString(NICK_NAME));
                        realNameView.setText(bundle.getString(REALNAME));
                        sexView.setText(bundle.getString(SEX));
                        signView.setText(bundle.getString(SIGNATURE));
                        phoneView.setText(bundle.getString(TELEPHONE));

                    } else {
                        bundle.putBoolean(TYPE, false);
                        String info = jsonObject.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "未获取到失败原因";
                        }
                        bundle.putString(INFO, info);
                        T("获取数据失败。" + info);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                isLoadding = false;
                T("获取数据失败。" + error_msg);
            }
        });
    }

    @Override
    public void getImgForCamera() {
        takePhoto("");
    }

    @Override
    public void getImgForPhoto() {
        selectPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cache folder is created before any request code is checked, so compression below
        // always has a target directory.
        File folder = new File(OtherUtil.getCacheSmallImgPath(this));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String imgPath;
        switch (requestCode) {
            case 6://选择图片返回
                if (resultCode == RESULT_OK) {
                    // Only the first returned path is used. Any extra selections are ignored.
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    imgPath = pathList.get(0);
                    if (TextUtils.isEmpty(imgPath)) {
                        T("图片地址为空");
                    } else {
                        // The picked image is compressed into the cache folder under a timestamp
                        // name. The compressed path is uploaded with an empty index, which marks a
                        // custom image.
                        imgPath = CompressImageUtils.compressImage(imgPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                        changeUserPortrait("", imgPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void selectDetailImg(int resId) {
        String index;
        // Maps each of the six preset avatar resources to its code "1" to "6".
        switch (resId) {
            case R.mipmap.ic_morentouxiang13x:
                index = "1";
                break;
            case R.mipmap.ic_morentouxiang23x:
                index = "2";
                break;
            case R.mipmap.ic_morentouxiang33x:
                index = "3";
                break;
            case R.mipmap.ic_morentouxiang43x:
                index = "4";
                break;
            case R.mipmap.ic_morentouxiang53x:
                index = "5";
                break;
            case R.mipmap.ic_morentouxiang63x:
                index = "6";
                break;
            default:
                // An unmatched resource leaves the index empty, which changeUserPortrait treats as
                // the custom-file case.
                index = "";
                break;
        }
        changeUserPortrait(index, null);
    }

    /**
     * 修改头像
     *
     * @param index 图片名
     */
    private void changeUserPortrait(String index, String imagePath) {
        final File imgFile;
        // An empty index means a local image at imagePath is uploaded. A non-empty index names a
        // preset avatar and no file is sent.
        if (TextUtils.isEmpty(index)) {
            // The file must exist on disk before the upload starts; otherwise the user is prompted
            // and nothing is sent.
            imgFile = new File(imagePath);
            if (!imgFile.exists()) {
                T("请选择有效的头像图片");
                return;
            }
        } else {
            imgFile = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The percentages computed in jsonOnProgress, from 0 to 100, are shown in this dialog as
        // the upload proceeds.
        progressDialog = ProgressDialog.newInstance(ModifiedUserInfoActivity.this
                , 100, 0);

        NetTasks.changeUserPortrait(ModifiedUserInfoActivity.this, myOkHttp, getToken(), index, imgFile, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null body is treated the same as a result other than "1".
                if (jsonObject != null && "1".equals(jsonObject.optString("result"))) {
                    T("修改成功");
                    // The new image URL is read from person_img at the top level of the reply, not
                    // from an info object as in getData.
                    requestManager.load(jsonObject.optString("person_img")).transform(circleTransform).into(portraitView);
                } else {
                    T("修改失败");
                }
            }

            @Override
            public void jsonOnProgress(long byteWrite, long contentLength) {
                // Multiplying before dividing keeps integer precision: 512 bytes of 2048 gives
                // 51200 / 2048 = 25 percent.
                int percent = (int) (byteWrite * 100 / contentLength);
                if (progressDialog != null) {
                    progressDialog.setHavingInt(percent);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                T("提交失败。" + error_msg);
            }
        });
    }


}
