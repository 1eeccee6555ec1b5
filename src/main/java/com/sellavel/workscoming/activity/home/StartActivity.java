/*
 * Splash screen that animates a logo and text, shows a skip button, then routes to the guide or
 * the main screen. A Handler created in the constructor handles three messages. SHOW_MIDDLE
 * reveals the skip button, END_JUMP routes on timeout, and MIDDLE_JUMP, sent by the skip button,
 * cancels the pending END_JUMP before routing so the jump happens once. onCreate also loads a
 * remote start image, clears the stored city version after an app update and starts the
 * city-update service.
 */
package com.sellavel.workscoming.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.service.DataService;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.StartLogoView;
import com.sellavel.workscoming.view.TextJumpView;

public class StartActivity extends BaseActivity {
    private StartLogoView logoView;
    private TextJumpView textView;
    private TextView jumpBtn;
    private int isDebug=0;
    private Handler handler;
    /**
     * WAIT_TIME is the delay before the automatic jump. animationTime is both the logo animation
     * length and the delay before the skip button appears, so the button shows as the logo
     * animation ends.
     */
    private static final int WAIT_TIME=3000,animationTime=1500;
    private static final int END_JUMP=10,MIDDLE_JUMP=11,SHOW_MIDDLE=12;
    private static final String VERSION="VERSION";
    public StartActivity(){
        super();
        // Created in the constructor so it exists before onCreate posts delayed messages to it. It
        // uses the Looper of the thread that creates the activity.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case END_JUMP:
                        onJump();
                        break;
                    case MIDDLE_JUMP:
                        handler.removeMessages(END_JUMP);
                        onJump();
                        break;
                    case SHOW_MIDDLE:
                        jumpBtn.setVisibility(View.VISIBLE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
            jumpBtn = (TextView) findViewById(R.id.tv_skip);
            handler.sendEmptyMessageDelayed(END_JUMP, WAIT_TIME);
            handler.sendEmptyMessageDelayed(SHOW_MIDDLE, animationTime);

            logoView = (StartLogoView) findViewById(R.id.activity_welcome_start_logo);
            textView = (TextJumpView) findViewById(R.id.activity_welcome_start_text);
            ImageView startImg = (ImageView) findViewById(R.id.activity_welcome_start_img);
            findViewById(R.id.activity_welcome_debug).setOnClickListener(this);
            // Both Glide caches are skipped, so the image at NetTasks.URL+"homeImg" is fetched
            // again on each launch.
            requestManager.load(NetTasks.URL+"homeImg").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(startImg);
            initAnimation();
            resetCity();
            // DataService brings the city list (CitySelectActivity's cities and counties) up to
            // the server's version in the background.
            startService(new Intent(this, DataService.class).putExtra(DataService.TASK_TYPE, DataService.TASK_TYPE_UPDATE_CITY));
    }

    private void resetCity(){
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // The stored version defaults to "", so the first launch clears "CityViersion", and so
            // does any launch after versionName changes. Each time, the new version is recorded.
            // Any exception is swallowed so start-up continues.
            if (!getVersion().equals(packageInfo.versionName)) {
                SharedPreferencesUtils.put(this, "CityViersion", "");
                putVersion(packageInfo.versionName);
            }
        }catch (Exception e){
        }
    }
    private void putVersion(String ver){
        SharedPreferencesUtils.put(this,VERSION,ver);
    }
    private String getVersion(){
        return SharedPreferencesUtils.get(this,VERSION,"");
    }
    private void initAnimation(){
        textView.setType(TextJumpView.ANIMATION_TYPE_JUMP);
        textView.setWaiting(600L);
        textView.setAnimationTime(1200L);
        textView.setBaseFloat(0.6f);
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/font_start.TTF");
        textView.setTypeface(typeFace);

        logoView.setLogoId(R.mipmap.ic_launcher);
        logoView.setBorderColor(0xFF00C3EA);
        logoView.setBorderP(0.4f);
        logoView.setAnimationTime(animationTime);
        logoView.start();
        textView.start();
    }
    private void onJump(){
        SharedPreferences sd=getSharedPreferences("first",MODE_PRIVATE);
        String str=sd.getString("first_Guide","");
        // Goes to MainActivity only when the stored marker equals GuideActivity.First_Guide; any
        // other value, including none, shows the guide first.
        if (GuideActivity.First_Guide.equals(str)) {

            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            StartActivity.this.startActivity(intent);
            StartActivity.this.finish();
        }else {
            Intent intent=new Intent(StartActivity.this,GuideActivity.class);
            StartActivity.this.startActivity(intent);
            StartActivity.this.finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_skip:
                handler.sendEmptyMessage(MIDDLE_JUMP);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Drops pending messages so a delayed jump cannot start another activity after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
