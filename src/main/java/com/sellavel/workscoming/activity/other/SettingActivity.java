/*
 * Settings screen in which five switches mirror boolean preferences, and clickable rows open the
 * password, privacy policy and about screens, pick a background image, clear the cache or sign
 * out. initView must run before initData, because initData reads the switch and cache-size fields
 * that initView binds. Sign-out is a server call; on a result of "1" it blanks both stored tokens,
 * disconnects the chat connection, signs off analytics, stops push if it is running and returns to
 * MainActivity. The image picker's result comes back to onActivityResult under GET_BG_IMG, and the
 * chosen file is copied into the background image folder.
 */
package com.sellavel.workscoming.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.DataCleanManager;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code that ties the picker launched in onClick to its result in onActivityResult.
     */
    private static final int GET_BG_IMG = 756;
    private static final String TAG = "Setting";
    private TextView cacheSizeView;
    private SwitchCompat onlyAppSwitch;
    private SwitchCompat soundSwitch;
    private SwitchCompat vibrationSwitch;
    private SwitchCompat weatherReverseSwitch;
    private SwitchCompat onlyWifiUpdateSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_setting_toolbar);
        setSupportActionBar(toolbar);
        initView();
        initData();
    }

    /**
     * The listeners are attached in initView first, so each setChecked here that changes a switch
     * state also triggers onCheckedChanged, which writes the same value back to preferences.
     */
    public void initData() {
        setDataCleanManager();
        onlyAppSwitch.setChecked(SharedPreferencesUtils.isOnlyAppNotice(this));
        soundSwitch.setChecked(SharedPreferencesUtils.isNoticeSound(this));
        vibrationSwitch.setChecked(SharedPreferencesUtils.isNoticeVibration(this));
        weatherReverseSwitch.setChecked(SharedPreferencesUtils.isWeatherColorContrary(this));
        onlyWifiUpdateSwitch.setChecked(SharedPreferencesUtils.isDownloadOnlyWifi(this));
    }

    public void initView() {

        cacheSizeView = (TextView) findViewById(R.id.activity_setting_cache_size);
        findViewById(R.id.activity_setting_aboutus).setOnClickListener(this);
        findViewById(R.id.activity_setting_clearcache).setOnClickListener(this);
        findViewById(R.id.activity_setting_exit).setOnClickListener(this);
        findViewById(R.id.activity_setting_privacy_policy).setOnClickListener(this);
        findViewById(R.id.activity_setting_pwd).setOnClickListener(this);

        onlyAppSwitch = (SwitchCompat) findViewById(R.id.activity_setting_notice_only);
        soundSwitch = (SwitchCompat) findViewById(R.id.activity_setting_sound);
        vibrationSwitch = (SwitchCompat) findViewById(R.id.activity_setting_vibration);
        weatherReverseSwitch = (SwitchCompat) findViewById(R.id.activity_setting_weather_reverse);
        onlyWifiUpdateSwitch = (SwitchCompat) findViewById(R.id.activity_setting_wifi_update);

        onlyAppSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        weatherReverseSwitch.setOnCheckedChangeListener(this);
        onlyWifiUpdateSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.activity_setting_weather_userbg).setOnClickListener(this);

    }

    /**
     * Reads the cache size into the label, and is called again after clearing so the label shows
     * the new size.
     */
    private void setDataCleanManager() {
        String size;
        try {
            // If computing the size throws, the exception is only printed and the label keeps its
            // previous text.
            size = DataCleanManager.getTotalCacheSize(this);
            cacheSizeView.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.activity_setting_weather_userbg:{
                // The extra keys are the ones the multi-image selector reads; single mode means at
                // most one path is expected back.
                intent = new Intent(this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // single select mode
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, GET_BG_IMG);
            } break;
            case R.id.activity_setting_pwd: {
                intent = new Intent(this, UpdateLoginPasswordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.activity_setting_privacy_policy: {
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", NetTasks.PRIVACY_POLICY);
                startActivity(intent);
            }
            break;
            case R.id.activity_setting_aboutus: {
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.activity_setting_clearcache:
                cleanDialog();
                break;
            case R.id.activity_setting_exit: {
                // 下线
                NetTasks.offLine(this, myOkHttp, SharedPreferencesUtils.getUserToken(this), new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        // Only the exact string "1" counts as a successful sign-out; anything else
                        // leaves the stored login untouched and shows a toast.
                        if ("1".equals(jsonObject.optString("result"))) {
                            Intent intent = new Intent(SettingActivity.this.getContext(), MainActivity.class);
                            // Blanking both tokens makes the app treat the user as logged out
                            // before MainActivity starts.
                            SharedPreferencesUtils.putRongToken(SettingActivity.this.getContext(), "");
                            SharedPreferencesUtils.putUserToken(SettingActivity.this.getContext(),"");

                            RongCloudUtil.disconnect();

                            MobclickAgent.onProfileSignOff();
                            // Push is stopped only when it is not already stopped, and both calls
                            // use the application context.
                            if (!JPushInterface.isPushStopped(SettingActivity.this.getContext().getApplicationContext())){
                                JPushInterface.stopPush(SettingActivity.this.getContext().getApplicationContext());
                            }

                            startActivity(intent);
                            // Finishing removes this screen so that pressing back from
                            // MainActivity does not return to a signed-out settings page.
                            finish();
                        } else {
                            T("下线失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        T("下线失败：" + error_msg);
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_BG_IMG:
                if (resultCode == RESULT_OK) {
                    // "select_result" is the selector's result key; the first entry is used
                    // because single-select mode was requested.
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        //选择器只传回一个，将其作为背景
                        String srcPath = paths.get(0);
                        // The target file name is derived from the user's phone number, and
                        // saveFile copies the picked image into the background folder and reports
                        // whether it succeeded.
                        String name = OtherUtil.getUserInfoBg(getPhone());
                        boolean bg = OtherUtil.saveFile(srcPath, name, OtherUtil.getBGImgPath());
                        if (bg)
                            T("背景设置成功");
                        else
                            T("背景设置失败");
                    }
                }
                break;
        }
    }

    private void cleanDialog() {
        // The first button (keep) only closes the dialog. The second button clears all cache
        // through the application context, then refreshes the size label before closing.
        LAlertDialog.getInstance(this, "提示", "确定要清理缓存？\n清理后可能会丢失部分用户数据，但是不会影响到您的功能使用。", "不清理", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }, "清理", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                DataCleanManager.clearAllCache(getApplicationContext());
                setDataCleanManager();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to exactly one preference setter; an id that matches no case does
        // nothing.
        switch (buttonView.getId()) {
            case R.id.activity_setting_notice_only:
                SharedPreferencesUtils.putOnlyAppNotice(this, isChecked);
                break;
            case R.id.activity_setting_sound:
                SharedPreferencesUtils.putNoticeSound(this, isChecked);
                break;
            case R.id.activity_setting_vibration:
                SharedPreferencesUtils.putNoticeVibration(this, isChecked);
                break;
            case R.id.activity_setting_weather_reverse:
                SharedPreferencesUtils.putWeatherColorContrary(this, isChecked);
                break;
            case R.id.activity_setting_wifi_update:
                SharedPreferencesUtils.setDownloadOnlyWifi(this, isChecked);
                break;
        }
    }
}
