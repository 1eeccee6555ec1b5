/*
 * Runs the app's main screen: four tabs in a pager, a bottom bar that highlights the selected tab,
 * and badges for unread messages, unread orders and a profile dot. On creation it binds views,
 * builds the tab fragments, asks for permissions, re-checks the stored login token and checks for
 * an update. On every resume it may show a one-time coupon dialog and takes a single location fix,
 * which goes to the home tab and into preferences. The fragments array, the pager's current item
 * and preference flags are the state shared between these paths.
 */
package com.sellavel.workscoming.activity.home;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.login.LoginActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.dialog.CouponShowDialog;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.fragment.home.HomeFragment;
import com.sellavel.workscoming.fragment.home.MessageFragment;
import com.sellavel.workscoming.fragment.home.PersonalInformationFragment;
import com.sellavel.workscoming.fragment.order.OrderListMineFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.update.UpdateUtil;
import com.sellavel.workscoming.utils.CheckRomAlert;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.CheckResultUtil;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.view.HomeLogoBgDrawable;
import com.sellavel.workscoming.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements
        ValueAnimator.AnimatorUpdateListener, AMapLocationListener, ViewPager.OnPageChangeListener, MessageFragment.OnMessagePointChnageListener,
        OrderListMineFragment.OrderListMineFragmentTitleListener, CouponShowDialog.CouponShowListener {
    //导航图标
    private ImageView homeImg, msgImg, orderImg, mineImg;
    //导航文字
    private TextView homeText, msgText, orderText, mineText,  msgPoint, orderPoint,myPoint;
    /**
     * Pages change only through setCurrentItem calls from onClick, onNewIntent, onBackPressed and
     * onLogout; onPageSelected then restyles the bar through onPageChange.
     */
    private NoScrollViewPager viewPager;
    /**
     * Fixed order: 0 HomeFragment, 1 MessageFragment, 2 OrderListMineFragment, 3
     * PersonalInformationFragment. The casts in onLocationChanged, initFragment, onPageChange,
     * scrollToTopBy2Click and the login callback depend on this order, and MainAdapter serves the
     * same array.
     */
    private BaseFragment[] fragments;

    /**
     * Set by the first tap on the home tab and cleared by a Timer thread after 500 ms, or by a
     * second tap inside that window.
     */
    private boolean isDoubleTapAtHome = false;//再点一次滚到顶部
    /**
     * Same pattern as isDoubleTapAtHome, but for the back key with a 2000 ms window.
     */
    private boolean isDoubleTapAtBack = false;


    //动画
    private ValueAnimator floatAnimator;
    /**
     * Last value reported by floatAnimator: 1 is closed and 0 is open. New animations start from
     * it, so reversing midway continues from the current point. For example, closing at 0.4
     * animates 0.4 to 1.
     */
    private float floatAnimatorOffset = 1;
    private long floatAnimatorDuration = 400;
    /**
     * Display size in pixels, filled lazily the first time the float button opens or closes.
     */
    private Point overPoint;
    private HomeLogoBgDrawable huoBgDrawable;

    private boolean isOpenFloat = false;

    private boolean canAddSkills = true;

    //是否登陆
    private boolean isLogin = false;

    private boolean ifStop = true;

    /**
     * Null until the first getLocation call, then reused; onDestroy releases it and sets it back
     * to null.
     */
    private AMapLocationClient locationClient;

    private static final int GET_ADD_STSTUS = 210;
    private static final int GET_ADD_STSTUS_ERROR = 211;

    //权限代码
    private static final int GET_LOC = 656;
    private static final int WRITE_EXTERNAL_STORAGE = 657;

    public static final String INTENT_TYPE = "INTENT_TYPE";

    public static final int ON_LOGOUT = 7845;

    private CouponShowDialog couponShowDialog;
    /**
     * Created on the main thread at the end of onCreate, so it runs on the main looper.
     * checkYouhui, called from onResume (always after onCreate), posts the coupon runnable to it.
     */
    private Handler downHandler;

    public static final String TYPE = "TYPE";
    public static final String PRICE = "PRICE";
    public static final String WORDS = "WORDS";

    private String voucher_type,voucher_price,voucher_words;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and those views must be
        // bound before initFragment, because onPageChange(0) restyles them.
        setContentView(R.layout.activity_main);

        homeImg = (ImageView) findViewById(R.id.activity_main_home_img);
        msgImg = (ImageView) findViewById(R.id.activity_main_msg_img);
        orderImg = (ImageView) findViewById(R.id.activity_main_order_img);
        mineImg = (ImageView) findViewById(R.id.activity_main_mine_img);
        homeText = (TextView) findViewById(R.id.activity_main_home_text);
        msgText = (TextView) findViewById(R.id.activity_main_msg_text);
        orderText = (TextView) findViewById(R.id.activity_main_order_text);
        mineText = (TextView) findViewById(R.id.activity_main_mine_text);
        viewPager = (NoScrollViewPager) findViewById(R.id.activity_main_viewpager);
        msgPoint = (TextView) findViewById(R.id.activity_main_msg_point);
        orderPoint = (TextView) findViewById(R.id.activity_main_order_point);
        myPoint = (TextView) findViewById(R.id.activity_main_myhome_point);

        //初始化动画
        initFloat();

        //初始化Fragment
        initFragment();

        //权限,登陆,App更新
        checkPermission();
        // Sends a network request only when a user token is already stored; otherwise nothing
        // happens until the user logs in.
        getUserBean();
        CheckRomAlert.checkRomAlert(this);
        updateApp();
        //日志
        OtherUtil.showDeviceInfo(this);
        downHandler=new Handler();

    }

    /**
     * 更新软件
     */
    private void updateApp() {
        // The update check runs only when storage writing is already granted. Otherwise this call
        // only requests the permission and returns without checking.
        if (!checkPermissionsState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissions(Constant.WRITE_EXTERNAL_STORAGE_REQUEST_CODE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            UpdateUtil.getInstance(this, myOkHttp).checkUpdate();
        }

    }

    /**
     * 检查优惠券
     */
    private void checkYouhui() {
        // The coupon popup needs both the one-time register flag equal to "1" and the stored
        // coupon type equal to "1"; any other value, or an empty flag, skips it.
        String oneRegister = SharedPreferencesUtils.getOneRegister(this);
        if (!TextUtils.isEmpty(oneRegister)) {
            if (oneRegister.equals("1")) {
               String type=SharedPreferencesUtils.getCouponType(this);
               if(type.equals("1")) {
                   // The flag is cleared before the dialog is shown, so later onResume calls (for
                   // example, after returning from another screen) do not show it again.
                   SharedPreferencesUtils.putOneRegister(this, "");
                   couponShowDialog = CouponShowDialog.getInstance(this, MainActivity.this);
                   // After 5 seconds, runnable closes the dialog and decides whether the profile
                   // dot appears; onDestroy cancels it if the activity goes away first.
                   downHandler.postDelayed(runnable,5000);
               }
            }
        }

    }


    /***
     * 检查所有权限
     */
    private void checkPermission() {
        //权限未全部开启时，弹出对话框申请权限
        if (!checkPermissionsState(Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The explanation dialog appears only when at least one of the five permissions is
            // missing; the actual request starts only after the user taps the button.
            LAlertDialog.getInstance(this, "提示", "为了您的体验，我们需要申请以下权限。", "知道了", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog dialog, int which) {
                    // The result of this group request arrives in onPermissionsGrant or
                    // unAllowPermissions under MAIN_PERMISSION_GROUP.
                    checkPermissions(Constant.MAIN_PERMISSION_GROUP, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
                    dialog.dismiss();
                }
            });
        } else {
            // With all five already granted, this re-checks only fine location under GET_LOC; a
            // grant routes to getLocation.
            checkPermissions(GET_LOC, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // This check runs independently of the branch above. The preference defaults to true and
        // becomes false only when the user picks "不用了", which stops the prompt. Choosing "好的"
        // leaves it true, so the prompt returns on each launch while the setting is still not
        // granted.
        if (SharedPreferencesUtils.get(this, "ACTION_MANAGE_WRITE_SETTINGS", true)) {
            // Settings.System.canWrite exists only from API 23, so older devices skip the prompt
            // entirely.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(this)) {
                    LAlertDialog.getInstance(this, "提示", "为了您的体验，我们需要申请一个特殊的权限“修改系统设置”，这仅仅是为了获取并标识您的手机设备。如果未授权，您可能无法完成登陆。", "不用了", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            SharedPreferencesUtils.put(dialog.getContext(), "ACTION_MANAGE_WRITE_SETTINGS", false);
                            dialog.dismiss();
                        }
                    }, "好的", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The "package:" URI opens the system settings page for this app
                            // instead of the general list.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        }
                    });
                }
            }
        }

    }


    /**
     * 获取位置
     */
    public void getLocation() {
        // The client and its options are built once. The accuracy mode is fixed when the client is
        // first built, so fine location granted later does not switch this instance to high
        // accuracy.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            if (PermissionsUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
            // Once mode means each startLocation call delivers one fix to onLocationChanged. That
            // is why this method runs on every resume and after every location grant.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
        }
        locationClient.startLocation();
    }

    /**
     * 定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means success. The fix goes to the home tab and to preferences, where
        // initFragment and onPageChange(0) read it back later.
        if (amapLocation != null) {
            //定位成功
            if (amapLocation.getErrorCode() == 0) {
                double longitude, latitude;
                String province, city, district;
                // If fragment 0 is missing, the whole fix is dropped, including the preference
                // writes below.
                if (fragments[0] == null) {
                    return;
                }
                //定位成功回调信息，设置相关消息
                longitude = amapLocation.getLongitude();//获取经度
                latitude = amapLocation.getLatitude();//获取纬度
                province = amapLocation.getProvince();//省信息
                city = amapLocation.getCity();//城市信息
                district = amapLocation.getDistrict();//城区信息
                ((HomeFragment) fragments[0]).setLocation(longitude, latitude, district, city);
                //将定位信息存储
                SharedPreferencesUtils.putProvinceName(this, province);
                SharedPreferencesUtils.putCityName(this, city);
                SharedPreferencesUtils.putDistrictName(this, district);
                SharedPreferencesUtils.putLatitude(this, latitude);
                SharedPreferencesUtils.putLongitude(this, longitude);


            } else {
                // On failure the error goes to a text file and to the log. The home tab and the
                // stored location keep their previous values.
                CrashHandler.outputTextFile("定位失败:" + amapLocation.getErrorInfo());
                logE("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkYouhui();
        // The point preference is "0" when the profile dot is pending and "1" once the profile tab
        // has been opened. When it is empty, the dot is left as it is.
        if(!TextUtils.isEmpty(SharedPreferencesUtils.getPoint(this))) {
            if("0".equals(SharedPreferencesUtils.getPoint(this))){
              // String.valueOf of an int is never empty, so the check below reduces to whether the
              // profile tab (index 3) is showing; the dot stays hidden while the user is on that
              // tab.
              final String currentId = String.valueOf(viewPager.getCurrentItem());
                if (!TextUtils.isEmpty(currentId) && "3".equals(currentId)) {
                    myPoint.setVisibility(View.GONE);
                }else {
                    myPoint.setVisibility(View.VISIBLE);
                }


            }else if("1".equals(SharedPreferencesUtils.getPoint(this))){
                myPoint.setVisibility(View.GONE);
            }
        }
        // Called on every resume, so each return to this screen requests a fresh single fix.
        getLocation();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity always brings the user back to the home tab.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Both request codes lead to the same action: once location is allowed, start a fix.
        switch (requestCode) {
            case Constant.MAIN_PERMISSION_GROUP:
                getLocation();
                break;
            case GET_LOC:
                getLocation();
                break;
            default:
                break;
        }
    }

    /***
     * 权限禁止处理 动态方法
     */
    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        super.unAllowPermissions(requestCode, permissions);
        switch (requestCode) {
            case GET_LOC:
                // A denied GET_LOC request always shows the dialog.
                popPermissionsDialog("很抱歉,您未授权使用定位服务,我们无法进行自动定位.");
                break;
            case Constant.MAIN_PERMISSION_GROUP:
                // Under MAIN_PERMISSION_GROUP, only a denied fine-location permission raises the
                // dialog. The other denied permissions pass silently.
                for (int i = 0; i < permissions.size(); i++) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions.get(i))) {
                        popPermissionsDialog("很抱歉,您未授权使用定位服务,我们无法进行自动定位.");
                    }
                }
                break;
            default:
                break;
        }
    }

    /***
     * 功能按钮处理 初始化
     */
    private void initFloat() {
        // The listener keeps floatAnimatorOffset in step with the running animation.
        floatAnimator = new ValueAnimator();
        floatAnimator.addUpdateListener(this);
    }

    /***
     * 关闭 功能按钮
     */
    private void closeFloatBtn() {
        if (overPoint == null) {
            overPoint = new Point();
            getWindowManager().getDefaultDisplay().getSize(overPoint);
        }
        huoBgDrawable.close();
        isOpenFloat = false;

        floatAnimator.cancel();
        floatAnimator.setFloatValues(floatAnimatorOffset, 1);
        floatAnimator.setDuration(floatAnimatorDuration);
        floatAnimator.start();
    }

    /****
     * 展开 功能按钮
     */
    private void openFloatBtn() {
        if (overPoint == null) {
            overPoint = new Point();
            getWindowManager().getDefaultDisplay().getSize(overPoint);
        }
        huoBgDrawable.open();
        isOpenFloat = true;
        floatAnimator.cancel();
        floatAnimator.setFloatValues(floatAnimatorOffset, 0);
        floatAnimator.setDuration(floatAnimatorDuration);
        floatAnimator.start();
    }

    /***
     * 功能按钮监听回调
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The identity check ignores updates from any other animator that may share this listener.
        if (valueAnimator == floatAnimator) {
            floatAnimatorOffset = (float) valueAnimator.getAnimatedValue();
        }
    }

    /**
     * 功能按钮动画
     */
    private void floatBtnAnimation(View view, float offset) {

        view.setRotation(offset * 360);
        view.setScaleX(1 - offset);
        view.setScaleY(1 - offset);

        int[] location = new int[2];
        location[0] = view.getLeft() + view.getWidth() / 2;
        location[1] = view.getTop() + view.getHeight() / 2;

        float tX = (overPoint.x / 2 - location[0]) * offset;
        view.setTranslationX(tX);

        float tY = (overPoint.y - location[1]) * offset;
        view.setTranslationY(tY);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The fragments are created before the adapter is set, because the adapter returns them by
        // index.
        fragments = new BaseFragment[4];
        fragments[0] = HomeFragment.newInstance();
        MessageFragment messageFragment = MessageFragment.newInstance();
        messageFragment.setOnMessagePointChnageListener(this);
        fragments[1] = messageFragment;
        OrderListMineFragment orderListMineFragment=OrderListMineFragment.newInstance();
        fragments[2] = orderListMineFragment;
        fragments[3] = PersonalInformationFragment.newInstance();


        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        String cityName = SharedPreferencesUtils.getCityName(this);
        String districtName = SharedPreferencesUtils.getDistrictName(this);
        double longitude = SharedPreferencesUtils.getLongitude(this);
        double latitude = SharedPreferencesUtils.getLatitude(this);
        // An empty city name means no fix has been stored yet, so the home tab is not given the
        // default coordinates.
        if (!TextUtils.isEmpty(cityName)) {
            ((HomeFragment) fragments[0]).setLocation(longitude, latitude, districtName, cityName);
        }
        // Called explicitly because setting the current item to 0 on a pager already at 0 does not
        // dispatch onPageSelected, so the bar would otherwise stay unstyled.
        onPageChange(0);
        viewPager.setCurrentItem(0);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onOrderListPointSizeChange(int sizeUnReadLeft, int sizeUnReadRight) {
        // The order badge shows the sum of both unread counts, capped as text. For example, 60 +
        // 45 = 105 shows "99+", and a total of 0 hides the badge.
        int size = sizeUnReadLeft + sizeUnReadRight;
        if (size > 0) {
            orderPoint.setVisibility(View.VISIBLE);
            if (size > 99) {
                orderPoint.setText("99+");
            } else {
                orderPoint.setText(size + "");
            }
        } else {
            orderPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onPageChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt fragments array in index order; the count follows the array length (4).
     */
    private class MainAdapter extends FragmentPagerAdapter {
        public MainAdapter(FragmentManager fm) {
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
    }

    @Override
    public void onMessagePointChnage(int sizeUnRead) {
        // Same rule as the order badge: 0 or less hides it, 1 to 99 shows the number, and more
        // shows "99+".
        if (sizeUnRead > 0) {
            msgPoint.setVisibility(View.VISIBLE);
            if (sizeUnRead > 99) {
                msgPoint.setText("99+");
            } else {
                msgPoint.setText(sizeUnRead + "");
            }
        } else {
            msgPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the home tab first, so the user is not left on a tab that needs a login, then hands
     * off to CheckResultUtil.logout.
     */
    public void onLogout() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        CheckResultUtil.logout(this);
    }

    @Override
    public void showListener(Dialog dialog) {

    }

    /***
     * 再点一次返回顶部
     */
    private void scrollToTopBy2Click() {
        // Two taps within 500 ms scroll the home list to the top. For example, taps at 0 ms and
        // 300 ms scroll; taps at 0 ms and 700 ms just arm the flag twice.
        if (!isDoubleTapAtHome) {
            isDoubleTapAtHome = true;
            // A new Timer is created each time the flag is armed; its task only resets the flag.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isDoubleTapAtHome = false;
                }
            }, 500);
        } else {
            ((HomeFragment) fragments[0]).ScrollToTop();
            isDoubleTapAtHome = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        //判断是否登陆
        if (!checkLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.activity_main_home_layout:
                // Switching first and then counting the tap means a second tap while already on
                // home triggers the scroll.
                viewPager.setCurrentItem(0);
                scrollToTopBy2Click();
                break;
            case R.id.activity_main_msg_layout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.activity_main_order_layout:
                viewPager.setCurrentItem(2);
                break;
            case R.id.activity_main_mine_layout:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }


    /**
     * 切換到指定状态
     */
    private void onPageChange(int num) {

        // Each case highlights one tab and resets the other three to gray, so the bar is correct
        // whatever tab came before.
        switch (num) {
            case 0:
                ((HomeFragment) fragments[0]).setLocation(SharedPreferencesUtils.getLongitude(this), SharedPreferencesUtils.getLatitude(this)
                        , SharedPreferencesUtils.getDistrictName(this), SharedPreferencesUtils.getCityName(this));
                homeImg.setImageResource(R.drawable.ic_bluehome);
                homeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                msgImg.setImageResource(R.drawable.ic_message);
                msgText.setTextColor(getResources().getColor(R.color.gray));
                orderImg.setImageResource(R.drawable.ic_indent);
                orderText.setTextColor(getResources().getColor(R.color.gray));
                mineImg.setImageResource(R.drawable.ic_mine);
                mineText.setTextColor(getResources().getColor(R.color.gray));
                break;
            //消息
            case 1:
                msgImg.setImageResource(R.drawable.ic_bluemessage);
                msgText.setTextColor(getResources().getColor(R.color.colorPrimary));
                homeImg.setImageResource(R.drawable.ic_home);
                homeText.setTextColor(getResources().getColor(R.color.gray));
                orderImg.setImageResource(R.drawable.ic_indent);
                orderText.setTextColor(getResources().getColor(R.color.gray));
                mineImg.setImageResource(R.drawable.ic_mine);
                mineText.setTextColor(getResources().getColor(R.color.gray));

                break;
            case 2:

                orderImg.setImageResource(R.drawable.ic_blueindent);
                orderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                homeImg.setImageResource(R.drawable.ic_home);
                homeText.setTextColor(getResources().getColor(R.color.gray));
                msgImg.setImageResource(R.drawable.ic_message);
                msgText.setTextColor(getResources().getColor(R.color.gray));
                mineImg.setImageResource(R.drawable.ic_mine);
                mineText.setTextColor(getResources().getColor(R.color.gray));
                break;

            case 3:
                // Marks the profile dot as seen, so onResume and runnable keep it hidden from now
                // on.
                SharedPreferencesUtils.putPoint(getContext(),"1");
                myPoint.setVisibility(View.GONE);
                mineImg.setImageResource(R.drawable.ic_bluemine);
                mineText.setTextColor(getResources().getColor(R.color.colorPrimary));
                homeImg.setImageResource(R.drawable.ic_home);
                homeText.setTextColor(getResources().getColor(R.color.gray));
                msgImg.setImageResource(R.drawable.ic_message);
                msgText.setTextColor(getResources().getColor(R.color.gray));
                orderImg.setImageResource(R.drawable.ic_indent);
                orderText.setTextColor(getResources().getColor(R.color.gray));



                break;

            default:
                break;

        }

    }

    /***
     * 退出程序
     */
    private void exitBy2Click() {
        // The first back press shows a toast and opens a 2000 ms window; a second press inside it
        // calls RongCloudUtil.disconnect and then finishes the activity.
        if (!isDoubleTapAtBack) {
            isDoubleTapAtBack = true;
            T("再次点击返回键退出");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isDoubleTapAtBack = false;
                }
            }, 2000);
        } else {
            RongCloudUtil.disconnect();

            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses are handled in this order: close the float button, then return to the home
        // tab, and only from the home tab start the exit logic.
        if (isOpenFloat) {
            //功能按钮展开时 退出
            closeFloatBtn();
        } else {
            if (viewPager.getCurrentItem() != 0) {
                //当前不是第一页 退出
                viewPager.setCurrentItem(0);
            } else {
                exitBy2Click();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending coupon runnable so it cannot touch views or the dialog after the
        // activity is destroyed.
        downHandler.removeCallbacks(runnable);
        //销毁定位
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();//销毁定位客户端
        }
        // Resetting to null means a later getLocation would build a fresh client instead of
        // reusing the destroyed one.
        locationClient = null;
        super.onDestroy();
    }


    /**
     * Login is judged only by a non-empty stored token, not by isLogin or by the server check in
     * getUserBean.
     */
    private boolean checkLogin() {
        String userToken = SharedPreferencesUtils.getUserToken(this);
        if (TextUtils.isEmpty(userToken)) {
            return false;
        }
        return true;
    }


    /**
     * 查询用户实体Bean
     */
    private void getUserBean() {
        // Re-validates the stored token with the server. A "1" result fills a UserInfoBean from
        // the info object and stores it; any other result or a network failure stores null user
        // info.
        String userToken = SharedPreferencesUtils.getUserToken(this);
        if (!TextUtils.isEmpty(userToken)) {
            NetTasks.loginByToken(this, myOkHttp, userToken, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    UserInfoBean userInfoBean = new UserInfoBean();
                    // The result is read as a string; optString returns an empty string when the
                    // key is absent, which falls to the default branch.
                    switch (response.optString("result")) {
                        case "0":
                            //获取设备Token失败
                            userInfoBean.type = false;
                            userInfoBean.msg = "登陆失败，获取设备Token失败";
                            break;
                        case "1":
                            //登陆成功
                            userInfoBean.type = true;
                            userInfoBean.msg = "登陆成功";
                            JSONObject info = response.optJSONObject("info");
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
                            userInfoBean.setPhone(info.optString("phone"));

                            break;
                        case "2":
                        case "3":
                            //登陆失败
                            userInfoBean.type = false;
                            userInfoBean.msg = "登陆失败，账号或密码错误";
                            break;
                        case "-1":
                            // "-1" runs the shared logout path before being treated as a failure,
                            // with an empty message.
                            CheckResultUtil.logout(MainActivity.this);
                            userInfoBean.type = false;
                            userInfoBean.msg = "";
                            break;
                        default:
                            //其他情况
                            userInfoBean.type = false;
                            // optInt yields 0 when the result is missing or not numeric, so the
                            // message then ends in 0.
                            userInfoBean.msg = "登陆失败，未知异常，错误代码：" + response.optInt("result");
                            break;
                    }
                    // Every failure branch sets type to false, so they all clear the stored user
                    // info here.
                    if (userInfoBean == null || !userInfoBean.type) {
                        isLogin = false;
                        SharedPreferencesUtils.putUserInfo(getContext(), null);
                    } else {
                        // On success, the order tab is refreshed and MyApplication connects its
                        // messaging session before the bean is saved.
                        isLogin = true;
                        ((OrderListMineFragment)fragments[2]).onRefresh();
                        //连接融云服务器
                        MyApplication.getInstance().rongConnect();
                        SharedPreferencesUtils.putUserInfo(getContext(), userInfoBean);
                    }

                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // Network failure is treated like a rejected token: the stored user info is
                    // cleared, but the token itself is left in place.
                    isLogin = false;
                    SharedPreferencesUtils.putUserInfo(getContext(), null);
                }
            });
        }

    }
    /**
     * Runs 5 seconds after the coupon dialog is shown. Off the profile tab, it sets the point
     * preference to "0" and shows the dot; on the profile tab, it only hides the dot. Either way,
     * it then closes the coupon dialog.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
           String currentId = String.valueOf(viewPager.getCurrentItem());
            if (!TextUtils.isEmpty(currentId) && "3".equals(currentId)) {
                myPoint.setVisibility(View.GONE);
            }else {
                SharedPreferencesUtils.putPoint(getContext(),"0");
                myPoint.setVisibility(View.VISIBLE);
            }
            CouponShowDialog.dimiss1();
            // Removes any other pending copy of this runnable, so it runs at most once per post.
            downHandler.removeCallbacks(runnable);

        }
    };
    public String getTypes(){
            return voucher_type;
    }
    public String getPrices(){
        return voucher_price;
    }
    public String getWords(){
        return voucher_words;
    }

}
