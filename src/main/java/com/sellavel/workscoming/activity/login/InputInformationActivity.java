/*
 * Collects a user's profile (avatar, nickname, signature, sex, birthday) and sends it to the
 * server together with the login name and password that arrive as intent extras. The avatar is
 * either a picked photo, compressed into the cache folder in onActivityResult, or one of six
 * preset images; the shared imgPath and imgStatus fields record that choice until submit reads
 * them. Submitting happens from the submit button, the toolbar home arrow or the back key, and all
 * three paths go through submit and then netRequest. On a result of "1" the returned info is
 * stored as the current user, and MainActivity replaces this screen.
 */
package com.sellavel.workscoming.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.dialog.CalendarDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SelectImgDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.RegisterEditBgDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入个人信息查看
 */
public class InputInformationActivity extends BaseActivity implements SelectImgDialog.SelectImgDialogListener {

    /**
     * Intent extra keys; ARG_NAME and ARG_PWD are read in onCreate and sent again with every
     * submit.
     */
    public final static String ARG_NAME = "ARG_NAME";
    public final static String ARG_PWD = "ARG_PWD";
    public final static String VOUCHER_WORDS = "VOUCHER_WORDS";
    public final static String VOUCHER_TYPE = "VOUCHER_TYPE";
    public final static String VOUCHER_PRICE = "VOUCHER_PRICE";

    private ImageView imgView;
    private TextInputEditText nickNameEdit;
    private TextInputEditText signEdit;
    private RadioGroup sexGroup;
    private View birthdayLayout;
    private TextView birthdayText;

    /**
     * Set to the current date by initDate.
     */
    private Calendar calendar;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private String name;
    private String pwd;
    /**
     * "0" marks a custom photo held in imgPath, and "1" to "6" mark a preset avatar. It starts as
     * "0" with an empty imgPath.
     */
    private String imgStatus = "0";
    private String imgPath = "";
    private String nickName;
    private String birthday;
    private String sex;
    private String sign;

    /**
     * At most one progress dialog is kept; submit dismisses the previous one before creating
     * another.
     */
    private ProgressDialog uploadDialog;
    private GlideCircleTransform glideCircleTransform;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_input_information_toolbar);
        setSupportActionBar(toolbar);

        imgView = (ImageView) findViewById(R.id.content_input_information_img);
        nickNameEdit = (TextInputEditText) findViewById(R.id.content_input_information_name);
        signEdit = (TextInputEditText) findViewById(R.id.content_input_information_sign);
        sexGroup = (RadioGroup) findViewById(R.id.content_input_information_sex);
        birthdayLayout = findViewById(R.id.content_input_information_birthday_layout);
        birthdayText = (TextView) findViewById(R.id.content_input_information_birthday_text);

        // Each view gets its own new background drawable instead of sharing one object.
        nickNameEdit.setBackground(new RegisterEditBgDrawable(this));
        signEdit.setBackground(new RegisterEditBgDrawable(this));
        sexGroup.setBackground(new RegisterEditBgDrawable(this));
        birthdayLayout.setBackground(new RegisterEditBgDrawable(this));

        // The activity is the listener for all three views, and onClick tells them apart by view
        // id.
        birthdayLayout.setOnClickListener(this);
        imgView.setOnClickListener(this);
        findViewById(R.id.content_input_information_submit).setOnClickListener(this);

        // Pattern down to milliseconds, used to name each compressed avatar file so that
        // successive photos do not overwrite each other.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        glideCircleTransform = new GlideCircleTransform(this);

        Intent intent = getIntent();
        // name doubles as the nickname fallback in submit, and both values go to the server on
        // every submit.
        name = intent.getStringExtra(ARG_NAME);
        pwd = intent.getStringExtra(ARG_PWD);

        initDate();
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_input_information_img:
                // 选择图片
                SelectImgDialog.getInstance(this, this);
                break;
            case R.id.content_input_information_birthday_layout:
                // The integer division counts whole 365-day years since the epoch, ignoring leap
                // days. If it yields N, yearMax is N + 1923, so it rises by one per elapsed
                // 365-day span.
                int yearMax = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24 / 365 + 1971 - 48);
                CalendarDialog.getInstance(this, yearMax, 1, 1, 30, new CalendarDialog.OnCalendarChangeListener() {
                    @Override
                    public void onCalendarChange(int yearSelect, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // Only the date parts are used; hour and minute are ignored. Month and day
                        // go through formatNumber and are joined with hyphens, and this text is
                        // what submit later sends as the birthday.
                        birthdayText.setText(String.valueOf(yearSelect) + "-" + formatNumber(monthOfYear) + "-" + formatNumber(dayOfMonth));
                    }
                });
                break;
            case R.id.content_input_information_submit:
                // 提交信息
                submit();
                break;
        }
    }

    @Override
    public void getImgForCamera() {
        // The camera and gallery choices make the same takePhoto("1") call, so nothing here
        // distinguishes them.
        takePhoto("1");
    }

    @Override
    public void getImgForPhoto() {
        takePhoto("1");
    }

    @Override
    public void selectDetailImg(int id) {
        // Maps each of the six preset mipmap ids to status "1" to "6". An unknown id leaves
        // imgStatus unchanged but is still loaded into the avatar view. imgPath is not cleared
        // here, so a later submit still carries any earlier photo path alongside the preset
        // status.
        switch (id) {
            case R.mipmap.ic_morentouxiang13x:
                imgStatus = "1";
                break;
            case R.mipmap.ic_morentouxiang23x:
                imgStatus = "2";
                break;
            case R.mipmap.ic_morentouxiang33x:
                imgStatus = "3";
                break;
            case R.mipmap.ic_morentouxiang43x:
                imgStatus = "4";
                break;
            case R.mipmap.ic_morentouxiang53x:
                imgStatus = "5";
                break;
            case R.mipmap.ic_morentouxiang63x:
                imgStatus = "6";
                break;
            default:
                break;
        }
        Glide.with(this)
                .load(id)
                .transform(glideCircleTransform)
                .into(imgView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constant.MY_TAKE_PHONE_REQUESTCODE:
                // 拍照后回调
                if (resultCode == RESULT_OK) {
                    // The cache folder may not exist yet, so it is created before the compressed
                    // file is written into it.
                    File saveFile = new File(OtherUtil.getCacheSmallImgPath(this));
                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }

                    // Expects data to carry a non-empty "select_result" list; only its first path
                    // is used.
                    List<String> returnPaths = data.getStringArrayListExtra("select_result");
                    String oldPath = returnPaths.get(0);

                    File imgSmallSaveFile = new File(saveFile, simpleDateFormat.format(new Date()) + ".jpg");

                    //开始压缩
                    imgPath = CompressImageUtils.compressImage(oldPath, imgSmallSaveFile.getPath(), 40);

                    Glide.with(this)
                            .load(oldPath)
                            .transform(glideCircleTransform)
                            .into(imgView);

                    // Switches the avatar back to the custom photo even if a preset had been
                    // chosen earlier.
                    imgStatus = "0";
                }
                break;
            default:
                break;
        }
        // Called for every request code after the switch, so results this screen does not handle
        // still reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submit() {
        // 获取输入信息
        nickName = nickNameEdit.getText().toString().trim();
        // A blank nickname, including one of only spaces since the text is trimmed, falls back to
        // the login name from the intent.
        if (TextUtils.isEmpty(nickName)) {
            nickName = name;
        }
        birthday = birthdayText.getText().toString().trim();
        // Defaults to "男" when no radio button is checked, so sex is never empty.
        sex = "男";
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.content_input_information_sex_m:
                sex = "男";
                break;
            case R.id.content_input_information_sex_w:
                sex = "女";
                break;
        }
        sign = signEdit.getText().toString().trim();

        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        // The old dialog is dismissed first so repeated submits (button, home arrow, back key) do
        // not stack dialogs.
        uploadDialog = ProgressDialog.newInstance(this, 100, 0, false);

        // 提交服务器
        netRequest(nickName, sex, birthday, sign);
    }

    private void netRequest(final String nickName,
                            final String sex,
                            final String birthday,
                            final String sign) {
        // The second field is always sent as an empty string. name, pwd, imgPath and imgStatus
        // come from the activity fields, not from the parameters.
        NetTasks.inputInformation(this, myOkHttp,
                nickName, "", sex, birthday, sign, name, pwd, imgPath, imgStatus,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // The bean is saved only in the "1" branch; the other branches build it
                        // just to form the toast text.
                        UserInfoBean userInfoBean = new UserInfoBean();
                        try {
                        /*
                         result
                         0 登陆失败
                         1 登陆成功
                         2 密码错误
                         3 账号不存在
                         */
                            switch (response.getString("result")) {
                                case "0":
                                    // 获取设备Token失败
                                    userInfoBean.type = false;
                                    userInfoBean.msg = "登陆失败，获取设备Token失败";
                                    T("提交失败," + userInfoBean.msg);
                                    break;
                                case "1":
                                    // 登陆成功
                                    userInfoBean.type = true;
                                    userInfoBean.msg = "登陆成功";
                                    // 获取info对应的数据
                                    JSONObject info = response.optJSONObject("info");
                                    // 设置用户信息
                                    userInfoBean.setUserId(info.optString("userId"));
                                    userInfoBean.setValidateOrder(info.optString("validateOrder"));
                                    userInfoBean.setValidateJob(info.optString("validateJob"));
                                    userInfoBean.setValidateResume(info.optString("validateResume"));
                                    userInfoBean.setSignIn(info.optString("signIn"));
                                    userInfoBean.setCardId(info.optString("cardId"));
                                    userInfoBean.setChatID(info.optString("chatID"));
                                    userInfoBean.setCountry(info.optString("country"));
                                    userInfoBean.setSex(info.optString("sex"));
                                    userInfoBean.setPersonImg(info.optString("personImg"));
                                    userInfoBean.setPersonName(info.optString("personName"));
                                    userInfoBean.setRealName(info.optString("realName"));
                                    userInfoBean.setGender(info.optString("gender"));
                                    userInfoBean.setBirthday(info.optString("birthday"));
                                    userInfoBean.setSignature(info.optString("signature"));
                                    userInfoBean.setSpecialty(info.optString("specialty"));
                                    userInfoBean.setIntegral(info.optString("integral"));
                                    userInfoBean.setWallet(info.optString("wallet"));
                                    userInfoBean.setIsComplate(info.optString("isComplate"));
                                    userInfoBean.setIsExamine(info.optString("isExamine"));
                                    // 保存信息
                                    SharedPreferencesUtils.putUserInfo(InputInformationActivity.this, userInfoBean);

                                    Intent intent = new Intent(InputInformationActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                    // The toast is raised after finish(); it still uses this
                                    // activity as its source.
                                    T("提交成功！");
                                    break;
                                case "2":
                                    // 密码错误
                                    userInfoBean.type = false;
                                    userInfoBean.msg = "登陆失败，密码错误";
                                    T("提交失败," + userInfoBean.msg);
                                    break;
                                case "3":
                                    // 账号不存在
                                    userInfoBean.type = false;
                                    userInfoBean.msg = "登陆失败，账号不存在";
                                    T("提交失败," + userInfoBean.msg);
                                    break;
                                default:
                                    // 异常
                                    userInfoBean.type = true;
                                    // If "result" is not numeric, getInt throws, and the catch
                                    // swallows it without a toast. For example, "7" gives the
                                    // message ending in error code 7.
                                    userInfoBean.msg = "登陆失败，未知异常，错误代码：" + response.getInt("result");
                                    T("提交失败," + userInfoBean.msg);
                                    break;
                            }
                        } catch (JSONException e) {
                            // Any parse failure ends here silently, with the progress dialog
                            // already dismissed at the top of onSuccess.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Dismisses the dialog on failure too, so it never stays on screen after
                        // the request ends.
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        T("提交失败，" + error_msg);
                    }

                    @Override
                    public void jsonOnProgress(long currentBytes, long totalBytes) {
                        if (uploadDialog != null) {
                            // The multiplication happens in long before the cast, so large uploads
                            // do not overflow int. For example, 512 of 2048 bytes gives 25. This
                            // assumes totalBytes is positive.
                            uploadDialog.setHavingInt((int) (100 * currentBytes / totalBytes));
                        }
                    }
                });
    }

    private String getNum(int num) {
        // Pads single digits with a leading zero: 7 becomes "07" and 12 stays "12". A negative
        // value like -3 becomes "0-3".
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //触摸了左侧返回
        int id = item.getItemId();
        // The toolbar home arrow submits the form instead of simply leaving, and returning true
        // stops further handling of the item.
        if (id == android.R.id.home) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first key-down of a back press, so holding the key or releasing it does
        // not submit again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            submit();
        }
        // The event is still passed to super, so normal back handling continues after submit
        // starts the request.
        return super.dispatchKeyEvent(event);
    }
}
