/*
 * Runs a three-page swipe flow: register at index 0, login at index 1 (the start page) and
 * password reset at index 2, each a fragment that calls back into this activity. For every
 * callback the activity makes the network call through NetTasks, shows a load dialog while it runs
 * and passes results to T or to the page's setError. Requesting a verification code stores the
 * phone, time and code the server returns. A later register or reset call first checks the typed
 * code against that stored code on the device, then sends the stored phone and time back. Swiping
 * drives the toolbar title's text and alpha and the back icon's progress.
 */
package com.sellavel.workscoming.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.fragment.login.ForgetFragment;
import com.sellavel.workscoming.fragment.login.LoginFragment;
import com.sellavel.workscoming.fragment.login.RegisterFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.SystemUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LBackDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        LoginFragment.OnLoginFragmentInteractionListener,
        ForgetFragment.OnForgetFragmentInteractionListener,
        RegisterFragment.OnRegisterFragmentInteractionListener {

    private TextView titleView;
    private LBackDrawable backDrawable;
    private BaseFragment[] fragments;
    private ViewPager viewPager;
    private ImageView logoView;
    private Dialog loadDialog;
    /**
     * Taken once in onCreate from BaseActivity's getIMEI and sent with both login and register
     * requests.
     */
    private String imei;

    /**
     * Phone the register code was requested for; onRegister sends this, not its own tel argument.
     */
    private String registerPhone;
    /**
     * The three check fields below are copied from the "info" object of a successful code
     * response. The code is compared locally, and the phone and time are echoed back in the
     * register request.
     */
    private String registerCheckPhone;
    private String registerCheckTime;
    private String registerCheckCode;

    /**
     * Phone the reset code was requested for; onForget sends this, not its own tel argument.
     */
    private String forgetPhone;
    private String forgetCheckPhone;
    private String forgetCheckTime;
    private String forgetCheckCode;

    /**
     * Kept so the registration success handler can pass the password on to
     * InputInformationActivity.
     */
    private String registerPwd;
    private String loginName, loginPwd;

    private String jpushToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        imei = getIMEI();
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_login_toolbar);
        titleView = (TextView) findViewById(R.id.activity_login_title);
        logoView = (ImageView) findViewById(R.id.content_login_logo);
        toolbar.setNavigationIcon(backDrawable = new LBackDrawable(this));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.content_login_viewpager);
        // Slot order must match the page indices that MAIN_INDEX, onLoginFragmentClick and the
        // casts below rely on: 0 register, 1 login, 2 reset.
        fragments = new BaseFragment[3];
        fragments[0] = RegisterFragment.newInstance();
        fragments[1] = LoginFragment.newInstance();
        fragments[2] = ForgetFragment.newInstance();
        // The adapter reads the fragments array, so the array has to be filled before this call.
        viewPager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(MAIN_INDEX);
    }

    /**
     * Index of the login page. Back and the toolbar animation treat it as the home page, and the
     * other two are side pages.
     */
    private static final int MAIN_INDEX = 1;

    @Override
    public void onBackPressed() {
        // On a side page, Back returns to the login page; only on the login page does it close the
        // activity.
        if (viewPager.getCurrentItem() != MAIN_INDEX) {
            viewPager.setCurrentItem(MAIN_INDEX);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the left page of the visible pair. For example, position 0 with offset
        // 0.3 is 30% of the way from register to login: the back progress is 0.3 and the register
        // title shows at alpha 0.7.
        if (position < MAIN_INDEX) {//左界面
            backDrawable.setProgress(positionOffset);
            titleView.setAlpha(1.0f - positionOffset);
            titleView.setText(fragments[0].getTitle());
        } else if (position == MAIN_INDEX) {//主界面
            backDrawable.setProgress(1.0f - positionOffset);
            titleView.setAlpha(positionOffset);
            titleView.setText(fragments[2].getTitle());
        } else {//右界面
            // Position 2 is fully on the reset page, so no blending is needed.
            titleView.setText(fragments[2].getTitle());
            backDrawable.setProgress(0);
            titleView.setAlpha(1);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, any blended state left by onPageScrolled is snapped to the settled
        // page: its own title at full alpha, with progress 1 on login and 0 elsewhere.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            titleView.setText(fragments[viewPager.getCurrentItem()].getTitle());
            titleView.setAlpha(1);
            if (viewPager.getCurrentItem() != MAIN_INDEX) {
                backDrawable.setProgress(0);
            } else {
                backDrawable.setProgress(1);
            }
        }
    }

    @Override
    public void onGetForgetAuthCode(String tel) {
        forgetPhone = tel;
        NetTasks.getAuthCode(this, myOkHttp, tel, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("验证码发送失败," + error_msg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                try {
                    JSONObject info = jsonObject.getJSONObject("info");
                    forgetCheckPhone = info.getString("oldPhone");
                    forgetCheckTime = info.getString("time");
                    // Concatenating with an empty string turns a numeric or string code into text,
                    // so the equals check in onForget compares strings.
                    forgetCheckCode = info.get("code") + "";
                    T("验证码已发送");
                } catch (JSONException e) {
                    e.printStackTrace();
                    T("验证码发送失败");
                }
            }
        });
    }

    @Override
    public void onForget(String tel, final String code, String pwd) {
        // Before any code has been received, forgetCheckCode is null and every entry is rejected
        // here.
        if (!code.equals(forgetCheckCode)) {
            fragments[2].setError("验证码错误");
        } else {
            // Clearing the stored code while the request runs makes a repeated submit of the same
            // non-empty code fail the check above. onFailure restores it so the user can retry
            // without a new code.
            forgetCheckCode = "";
            loadDialog = LoadDialog.getInstance(this, "提示", "正在重置密码...");
            // The phone and time sent are the ones saved from the code request. The "1" argument
            // is passed in the same position as in the register call.
            NetTasks.forgetPassword(this, myOkHttp, forgetPhone, pwd, "1", forgetCheckTime, forgetCheckPhone, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    try {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String result = obj.getString("result");
                        // Only result "1" counts as success. It clears the check state and the
                        // form, then returns to the login page.
                        if ("1".equals(result)) {
                            T("密码修改成功");
                            forgetCheckCode = "";
                            forgetCheckPhone = "";
                            forgetCheckTime = "";
                            ((ForgetFragment) fragments[2]).cleanAll();
                            viewPager.setCurrentItem(MAIN_INDEX);
                        } else {
                            // A non-"1" result leaves forgetCheckCode cleared, so another attempt
                            // needs a newly requested code.
                            T("密码重置失败，" + result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    forgetCheckCode = code;
                    T("密码重置失败，" + error_msg);
                }
            });
        }
    }

    @Override
    public void onLoginFragmentClick(int type) {
        switch (type) {
            // The page index for each request comes from the layout set in onCreate: 2 is reset
            // and 0 is register. Any other type is ignored.
            case LoginFragment.CALL_FOR_FORGET://忘记密码
                viewPager.setCurrentItem(2);
                break;
            case LoginFragment.CALL_FOR_REGISTER://注册
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onLogin(String name, final String value) {
        // A token saved in preferences is preferred; JPush's registration ID is used only when
        // that value is empty.
        String jpushToken = SharedPreferencesUtils.get(this, "jpushToken", "");
        if (TextUtils.isEmpty(jpushToken)) {
            jpushToken = JPushInterface.getRegistrationID(getApplicationContext());
        }
        loginName = name;
        loginPwd = value;
        loadDialog = LoadDialog.getInstance(this, "提示", "正在登陆...");
        // The login name is saved before the request is sent, so it is stored whether or not the
        // login succeeds.
        SharedPreferencesUtils.putLoginName(this, name);
        NetTasks.login(this, myOkHttp, name, value, jpushToken, OtherUtil.getVersion(getContext()),
                "android", SystemUtils.getSystemModel(), SystemUtils.getSystemVersion(), imei,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        UserInfoBean infoBean = new UserInfoBean();
                        // Result codes map to messages: "1" fills the bean from "info", "2" and
                        // "3" mean wrong credentials, "0" means the device token failed, and any
                        // other value reports the code read back as an int.
                        switch (object.optString("result")) {
                            case "1"://登陆成功
                                infoBean.type = true;
                                infoBean.msg = "登陆成功";
                                JSONObject info = object.optJSONObject("info");
                                infoBean.setUserId(info.optString("userId"));
                                infoBean.setValidateOrder(info.optString("validateOrder"));
                                infoBean.setValidateJob(info.optString("validateJob"));
                                infoBean.setValidateResume(info.optString("validateResume"));
                                infoBean.setSignIn(info.optString("signIn"));
                                infoBean.setCardId(info.optString("cardId"));
                                infoBean.setChatID(info.optString("chatID"));
                                infoBean.setCountry(info.optString("country"));
                                infoBean.setSex(info.optString("sex"));
                                infoBean.setPersonImg(info.optString("personImg"));
                                infoBean.setPersonName(info.optString("personName"));
                                infoBean.setRealName(info.optString("realName"));
                                infoBean.setGender(info.optString("gender"));
                                infoBean.setBirthday(info.optString("birthday"));
                                infoBean.setSignature(info.optString("signature"));
                                infoBean.setSpecialty(info.optString("specialty"));
                                infoBean.setIntegral(info.optString("integral"));
                                infoBean.setWallet(info.optString("wallet"));
                                infoBean.setIsComplate(info.optString("isComplate"));
                                infoBean.setIsExamine(info.optString("isExamine"));
                                infoBean.setPhone(info.optString("phone"));
                                break;
                            case "2":
                            case "3":
                                infoBean.type = false;
                                infoBean.msg = "登陆失败，账号或密码错误";
                                break;
                            case "0":
                                infoBean.type = false;
                                infoBean.msg = "登陆失败，获取设备Token失败";
                                break;
                            default:
                                infoBean.type = false;
                                infoBean.msg = "登陆失败，为止异常，错误代码：" + object.optInt("result");
                                break;
                        }
                        // The dialog is closed for every result before the branch below either
                        // finishes the activity or shows an error.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        // On success the user is signed in to Umeng analytics by phone and the
                        // bean is saved to preferences. The activity then calls MyApplication's
                        // rongConnect, resumes JPush if it was stopped, and closes.
                        if (infoBean.type) {
                            MobclickAgent.onProfileSignIn(infoBean.getPhone());
                            SharedPreferencesUtils.putUserInfo(LoginActivity.this, infoBean);
                            MyApplication.getInstance().rongConnect();
                            if (JPushInterface.isPushStopped(getApplicationContext())) {
                                JPushInterface.resumePush(getApplicationContext());
                            }
                            finish();
                        } else {
                            fragments[1].setError(infoBean.msg);
                            // Of the messages built above, only the result "0" text contains
                            // "Token", so this prompt appears only for that case.
                            if (infoBean.msg != null && infoBean.msg.contains("Token")) {
                                LAlertDialog.getInstance(getContext(), "提示", "获取不到Token？可能是没有开启“修改系统设置”权限！这个权限用于保存您的用户标识。是否前去设置？", "不用了", new LAlertDialog.LAlertDialogClickListener() {
                                    @Override
                                    public void onClick(LAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "好的", new LAlertDialog.LAlertDialogClickListener() {
                                    @Override
                                    public void onClick(LAlertDialog dialog, int which) {
                                        // Opens the system screen for the "modify system settings"
                                        // permission, scoped to this package by the "package:"
                                        // URI.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 0);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        T("登陆失败，" + error_msg);
                    }
                });
    }

    @Override
    public void onGetRegisterAuthCode(String tel) {
        // As with the reset flow, the phone is stored before the response arrives, and onRegister
        // later uses it instead of its own tel argument.
        registerPhone = tel;
        NetTasks.registerSendCode(this, myOkHttp, tel, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                try {
                    // The check fields are only replaced when the result is "1". Otherwise the
                    // server's "info" text is passed to T, with a fixed fallback when it is empty.
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        registerCheckPhone = info.getString("oldPhone");
                        registerCheckTime = info.getString("time");
                        registerCheckCode = info.get("code") + "";
                        T("验证码已发送");
                    } else {
                        String info = jsonObject.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "暂无错误描述";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("验证码发送失败，" + error_msg);
            }
        });
    }

        @Override
    public void onRegister(String tel, final String code, String pwd, String invite, String type) {
        // The token is resolved the same way as in onLogin: the saved preference first, then
        // JPush's registration ID.
        String jpushToken = SharedPreferencesUtils.get(this, "jpushToken", "");
        if (TextUtils.isEmpty(jpushToken)) {
            jpushToken = JPushInterface.getRegistrationID(getApplicationContext());
        }
        // This is the same local check as onForget. It fails while registerCheckCode is still null
        // because no code has been received.
        if (!code.equals(registerCheckCode)) {
            fragments[0].setError("验证码错误");
        } else {
            // Clearing the code before the request blocks a repeated submit of the same non-empty
            // code. onFailure puts it back, but a non-"1" result in onSuccess does not.
            registerCheckCode = "";
            registerPwd = pwd;
            loadDialog = LoadDialog.getInstance(this, "提示", "正在注册...");
            NetTasks.register(this, myOkHttp, jpushToken, registerPhone, pwd, "1", registerCheckTime,
                    registerCheckPhone, invite, type, OtherUtil.getVersion(getContext()),
                    "android", SystemUtils.getSystemModel(), SystemUtils.getSystemVersion(),
                    imei, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            UserInfoBean bean = new UserInfoBean();
                            JSONObject object = obj.optJSONObject("info");
                            String getResult = obj.optString("result");
                            // On result "1" the voucher fields from "info" are stored as coupon
                            // info. The stored phone and password are then handed to
                            // InputInformationActivity, and this activity stays open behind it.
                            if ("1".equals(getResult)) {
                                bean.result = getResult;
                                bean.setCouponType(object.optString("voucher_type"));
                                bean.setCouponPrice(object.optString("voucher_price"));
                                bean.setCouponWords(object.optString("voucher_words"));
                                SharedPreferencesUtils.putCouponInfo(LoginActivity.this, bean);
                                    Intent intent = new Intent(LoginActivity.this, InputInformationActivity.class);
                                    intent.putExtra("ARG_NAME", registerPhone);
                                    intent.putExtra("ARG_PWD", registerPwd);
                                    startActivity(intent);
                            } else {
                                String info = obj.optString("info");
                                if (TextUtils.isEmpty(info)) {
                                    info = "注册失败，未找到错误原因";
                                }
                                T(info);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            registerCheckCode = code;
                            T("注册失败，" + error_msg);
                        }
                    });
        }
    }

    public static final int GET_INVITE_QR = 5654;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch uses resultCode rather than requestCode. 6584 delivers the scanned text under
        // "QR_RESULT" into the register page's invite field.
        switch (resultCode) {
            case 6584://邀请人二维码
                String invite = data.getStringExtra("QR_RESULT");
                ((RegisterFragment) fragments[0]).setInvite(invite);
                break;
        }
        // All other result codes only reach the superclass, which lets fragments receive their own
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class LoginPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * FragmentStatePagerAdapter saves and restores page fragments through the given manager,
         * which is why instantiateItem below writes back into the array.
         */
        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when the pager has no fragment for the position, so it hands out the
            // instance created in onCreate.
            return fragments[position];
        }

        // After recreation the pager hands back the restored fragments, so keep fragments[] on them.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return fragments[position] = (BaseFragment) super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Always 3, from the array built in onCreate.
            return fragments.length;
        }
    }
}
