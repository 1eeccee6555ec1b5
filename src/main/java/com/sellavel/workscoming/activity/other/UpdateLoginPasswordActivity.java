/*
 * Shows two pager tabs, a change-password page and a forgotten-password page, and acts as the
 * listener for the forget page. Resetting a forgotten password takes two calls in order.
 * onGetForgetAuthCode requests a code and stores the phone plus the check phone, time and code
 * from the answer. onForget then compares the entered code with the stored one and sends the reset
 * using those stored fields. The four fields are saved and restored with the instance state, so
 * the flow survives the activity being recreated.
 */
package com.sellavel.workscoming.activity.other;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.login.ForgetFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.fragment.other.UpdateLoginPasswordFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.NoScrollViewPager;

import org.json.JSONObject;

public class UpdateLoginPasswordActivity extends BaseActivity implements ForgetFragment.OnForgetFragmentInteractionListener {

    /**
     * Index 0 is the change page and index 1 the forget page; onForget reports errors on index 1.
     */
    private BaseFragment[] fragments;

    private String forgetPhone;
    private String forgetCheckPhone;
    private String forgetCheckTime;
    private String forgetCheckCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_login_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_update_login_password_toolbar);
        setSupportActionBar(toolbar);

        // Restores the fields so that a code requested before recreation is still accepted.
        if (savedInstanceState != null) {
            forgetPhone = savedInstanceState.getString("forgetPhone");
            forgetCheckPhone = savedInstanceState.getString("forgetCheckPhone");
            forgetCheckTime = savedInstanceState.getString("forgetCheckTime");
            forgetCheckCode = savedInstanceState.getString("forgetCheckCode");
        }

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("forgetPhone", forgetPhone);
        outState.putString("forgetCheckPhone", forgetCheckPhone);
        outState.putString("forgetCheckTime", forgetCheckTime);
        outState.putString("forgetCheckCode", forgetCheckCode);
    }

    private void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_update_login_password_tablayout);
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.activity_update_login_password_viewpager);

        // Passing autoRefresh=true makes the tabs update when the adapter is set further down, so
        // this call may come before setAdapter.
        tabLayout.setupWithViewPager(viewPager, true);

        // New instances are created first and then replaced by any that the FragmentManager has
        // already restored.
        fragments = new BaseFragment[2];
        fragments[0] = UpdateLoginPasswordFragment.newInstance();
        fragments[1] = ForgetFragment.newInstance();
        for (int i = 0; i < fragments.length; i++) {
            // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>"
            // and reuses them instead of calling getItem. Without this lookup, after recreation
            // the array would hold unattached instances, and setError would reach a fragment that
            // is not on screen.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored instanceof BaseFragment) {
                fragments[i] = (BaseFragment) restored;
            }
        }

        viewPager.setAdapter(new ThisPagerAdapter(getSupportFragmentManager()));
        viewPager.setShowScroll(true);
    }

    /**
     * The forget tab works as on the login screen (LoginActivity): the code comes in the answer
     * and is checked here before the new password is sent.
     */
    @Override
    public void onGetForgetAuthCode(String tel) {
        // Stored before the request, so onForget later sends this number even if the request
        // fails.
        forgetPhone = tel;
        NetTasks.getAuthCode(this, myOkHttp, tel, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("验证码发送失败," + error_msg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                JSONObject info = jsonObject.optJSONObject("info");
                // When "info" is not an object, for example a plain message, it is shown as the
                // failure reason and the fields keep their earlier values.
                if (info == null) {
                    T("验证码发送失败," + jsonObject.optString("info"));
                    return;
                }
                forgetCheckPhone = info.optString("oldPhone");
                forgetCheckTime = info.optString("time");
                forgetCheckCode = info.optString("code");
                T("验证码已发送");
            }
        });
    }

    @Override
    public void onForget(String tel, String code, String pwd) {
        // If no code request has succeeded, the stored code is null and any entry fails here; code
        // itself must not be null.
        if (!code.equals(forgetCheckCode)) {
            fragments[1].setError("验证码错误");
            return;
        }
        // Cleared before sending, so entering the same code again fails and a new code has to be
        // requested.
        forgetCheckCode = "";
        // Sends forgetPhone from the code request, not the tel passed to this method, together
        // with the time and check phone from that answer.
        NetTasks.forgetPassword(this, myOkHttp, forgetPhone, pwd, "1", forgetCheckTime, forgetCheckPhone, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                // Only a result of "1" counts as success and closes the screen; otherwise the
                // server's info text is shown and the user stays here.
                if ("1".equals(obj.optString("result"))) {
                    T("密码修改成功");
                    finish();
                } else {
                    T("密码重置失败，" + obj.optString("info"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("密码重置失败，" + error_msg);
            }
        });
    }

    /**
     * Reads the shared fragments array, so initView must fill it before setAdapter.
     */
    private class ThisPagerAdapter extends FragmentPagerAdapter {

        public ThisPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments[position].getTitle();
        }
    }
}
