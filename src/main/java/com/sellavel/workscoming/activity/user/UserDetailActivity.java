/*
 * Shows another user's profile. The activity hosts a profile fragment in its body container and
 * fades in the toolbar background as that fragment's scroll view moves. It also offers follow and
 * chat buttons. The fragment reports loaded data through onDataInit, which stores the bean that
 * the click handlers and the follow request callbacks then read and flip. Following is optimistic:
 * the bean and the button change first, and the network callbacks flip them back when the server
 * does not answer with result "1".
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.home.PersonalInformationBean;
import com.sellavel.workscoming.fragment.home.PersonalInformationFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements
        NestedScrollView.OnScrollChangeListener, PersonalInformationFragment.PersonalInformationListener {
    /**
     * Intent extra key holding the id of the user whose profile is shown; onCreate reads it once
     * into userId.
     */
    public static final String ARG_USER_ID = "ARG_USER_ID";
    private Toolbar toolbar;

    /**
     * Primary colour, used as the RGB base of the toolbar tint in onScrollChange and as the text
     * colour of the not-followed button state.
     */
    private int titleColor;
    private String userId;
    private AppBarLayout appBarLayout;
    /**
     * Set only by onDataInit and null until the fragment delivers data; while it is null, both
     * buttons answer with a toast instead of acting.
     */
    private PersonalInformationBean informationBean;
    private TextView focusText;
    private ImageView focusImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        toolbar = (Toolbar) findViewById(R.id.activity_user_detail_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.activity_user_detail_appbarlayout);
        setSupportActionBar(toolbar);
        titleColor = ContextCompat.getColor(this, R.color.colorPrimary);
        final Intent intent = getIntent();
        userId = intent.getStringExtra(ARG_USER_ID);

        final View focusView = findViewById(R.id.activity_user_detail_focus);
        final View talkView = findViewById(R.id.activity_user_detail_talk);
        focusImage = (ImageView) findViewById(R.id.activity_user_detail_focus_img);
        focusText = (TextView) findViewById(R.id.activity_user_detail_focus_text);
        // When the stored token equals the viewed id, the profile is the user's own, so follow and
        // chat are hidden and get no click listener.
        if (getToken().equals(userId)) {
            focusView.setVisibility(View.GONE);
            talkView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
            talkView.setVisibility(View.VISIBLE);
            focusView.setOnClickListener(this);
            talkView.setOnClickListener(this);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager has already re-added the fragment, so
        // it is looked up first and only created when absent. The setters below run on both paths,
        // so a reused fragment reports to this new activity instance.
        PersonalInformationFragment bodyFragment = (PersonalInformationFragment) fragmentManager.findFragmentById(R.id.activity_user_detail_body);
        if (bodyFragment == null) {
            bodyFragment = PersonalInformationFragment.newInstance(userId);
            fragmentManager.beginTransaction()
                    .add(R.id.activity_user_detail_body, bodyFragment)
                    .commit();
        }
        bodyFragment.setPersonalInformationListener(this);
        bodyFragment.setShowTitle(false);
        bodyFragment.setOnScrollChangeListener(this);
        bodyFragment.setUserId(userId);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final int middleHeight = toolbar.getHeight();
        // Alpha grows linearly from 0 at the top to 255 once the scroll reaches one toolbar
        // height. For example, a 168 px toolbar at scrollY 84 gives (84/168)*255 = 127. The clamps
        // below keep negative scroll offsets inside 0..255.
        int alpha = scrollY < middleHeight ? (int) ((1.0 * scrollY / middleHeight) * 255) : 255;
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation follows the same ratio and reaches 12.75 px at full opacity; setElevation
            // exists only from API 21.
            appBarLayout.setElevation(alpha * 0.05f);
        }
        toolbar.setBackgroundColor(Color.argb(
                alpha,
                Color.red(titleColor),
                Color.green(titleColor),
                Color.blue(titleColor)));
    }

    @Override
    public void onDataInit(PersonalInformationBean informationBean) {
        this.informationBean = informationBean;
        final View focusView = findViewById(R.id.activity_user_detail_focus);
        final View talkView = findViewById(R.id.activity_user_detail_talk);
        // A null bean means the profile data did not arrive, so both buttons are hidden even for
        // other users.
        if (informationBean == null) {
            focusView.setVisibility(View.GONE);
            talkView.setVisibility(View.GONE);
        } else {
            // On the user's own profile the buttons stay hidden as set in onCreate, but the follow
            // look is still applied.
            if (!getToken().equals(userId)) {
                focusView.setVisibility(View.VISIBLE);
                talkView.setVisibility(View.VISIBLE);
            }
            onFocusChange(informationBean.isFocus);
        }
    }

    /**
     * Switches the follow button between the followed look (grey text, "已关注") and the follow look
     * (primary colour, "加关注").
     */
    private void onFocusChange(boolean isFocus) {
        if (isFocus) {
            focusImage.setImageResource(R.drawable.ic_ygz);
            focusText.setTextColor(0xff8d8d8d);
            focusText.setText("已关注");
        } else {
            focusImage.setImageResource(R.drawable.ic_jgz);
            focusText.setTextColor(titleColor);
            focusText.setText("加关注");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_user_detail_focus: {
                if (informationBean == null) {
                    T("找不到用户信息");
                    break;
                }
                // The state is flipped and drawn before the request is sent; changeFocusType
                // undoes both if the request fails.
                informationBean.isFocus = !informationBean.isFocus;
                onFocusChange(informationBean.isFocus);
                changeFocusType(userId);
            }
            break;
            case R.id.activity_user_detail_talk: {
                if (informationBean != null) {
                    RongCloudUtil.talk(this, userId, informationBean.userName, informationBean.portraitUrl);
                } else {
                    T("找不到用户信息");
                }
            }
            break;
        }
    }

    private void changeFocusType(String focusId) {
        // A result other than "1", or a transport failure, flips isFocus back and redraws the
        // button. After the revert, true means an unfollow failed and false means a follow failed,
        // which picks the toast text.
        NetTasks.addFriend(this, myOkHttp, getToken(), focusId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Success needs no work because the button already shows the new state.
                if ("1".equals(jsonObject.optString("result"))) {

                } else {
                    // 失败
                    informationBean.isFocus = !informationBean.isFocus;
                    onFocusChange(informationBean.isFocus);
                    T(informationBean.isFocus ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // 失败
                informationBean.isFocus = !informationBean.isFocus;
                onFocusChange(informationBean.isFocus);
                T(informationBean.isFocus ? "取消关注失败" : "关注失败");
            }
        });
    }
}
