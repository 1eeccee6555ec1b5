/*
 * Base activity that subclasses extend for shared screen behaviour: a portrait lock, toolbar
 * up-navigation, snackbar messages, loading dialogs, a message handler, a runtime permission flow,
 * photo picking and update checks. Each setContentView override records the layout root in
 * rootView, which the S, T, Y, ERROR and YHUI message helpers use as their anchor.
 * checkPermissions starts permission work and onRequestPermissionsResult receives the system's
 * answer. Both route by request code to onPermissionsGrant or unAllowPermissions, and those codes
 * also drive update checks, the image selector and IMEI reads. onCreate sets up the shared HTTP
 * client and Glide manager that subclasses use, and onDestroy passes this activity to the client's
 * cancel.
 */
package com.sellavel.workscoming.activity.other;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melsanor.lollipop.lsnackbar.LSnackBar;
import com.melsanor.lollipop.lsnackbar.LSnackBarUtil;
import com.melsanor.lollipop.lsnackbar.LToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.update.UpdateUtil;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.SystemUtils;
import com.sellavel.workscoming.utils.net.CheckResultUtil;
import com.sellavel.workscoming.utils.net.Constant;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, LItemTouchCallback.OnItemTouchCallbackListener, UpdateUtil.OnNotUpdateListener {

    protected static final int SNACK_BAR_ACTION = R.id.snackbar_action;

    /**
     * Holds at most one loading dialog. onLoad dismisses the previous dialog before replacing it,
     * and onLoadEnd dismisses it but keeps the reference, so calling onLoadEnd twice dismisses the
     * same dialog again.
     */
    private Dialog baseLoadDialog;

    private TextView debugView;

    /**
     * Shared client taken from the application in onCreate; it is null until onCreate runs.
     */
    public MyOkHttp myOkHttp;

    /**
     * Glide request manager bound to this activity in onCreate.
     */
    protected RequestManager requestManager;

    /**
     * Both context accessors resolve to this activity, and getContext goes through getActivity, so
     * overriding getActivity changes both.
     */
    protected Context getContext() {
        return getActivity();
    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * Every setContentView variant calls findRootView after the layout is attached, so rootView
     * follows the current layout; without that call the message helpers would get a null anchor
     * and take their no-view path.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        findRootView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findRootView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        findRootView();
    }

    /**
     * The toolbar's up arrow (android.R.id.home) acts as back; returning true ends the menu
     * handling there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 查找根布局，用于显示Snackbar
     */
    private void findRootView() {
        // android.R.id.content is the framework container that holds the inflated layout. Its
        // first child is the layout root, and when the container is empty the container itself
        // becomes the anchor.
        ViewGroup vg = (ViewGroup)findViewById(android.R.id.content);
        rootView = vg.getChildCount() > 0 ? vg.getChildAt(0) : vg;
    }

    /**
     * Shows msg anchored on view, with an optional action button. With no view, the message goes
     * to MyApplication.T and any listener is run at once with a null view, so listeners passed
     * here must accept a null argument.
     */
    protected void S(View view, String msg, String btnName, View.OnClickListener btnClick) {
        if (view == null) {
            MyApplication.T(this, msg);
            if (btnClick != null) {
                btnClick.onClick(null);
            }
        } else {
            // The bar is short when there is no action listener and long when there is one; YH
            // below uses the opposite mapping, so callers pick S or YH by that behaviour.
            int time = (btnClick == null) ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG;
            // Builds the bar with accent action text, white message text, the shared background
            // colour and the shared logo; YH repeats the same styling.
            LSnackBar lSnackBar = LSnackBar.make(view, msg, time).setAction(btnName, btnClick)
                                           .setActionTextColor(
                                                               ContextCompat.getColor(getContext(),
                                                                                      R.color.colorAccent))
                                           .setMessageTextColor(Color.WHITE)
                                           .setBackgroundColor(
                                                               ContextCompat.getColor(getContext(),
                                                                                      R.color.snackBarBackground))
                                           .setLogo(R.drawable.ic_huo);
            lSnackBar.show();
        }
    }

    /**
     * Anchor for the message helpers, set by findRootView; it stays null until a content view is
     * set or ERROR or YHUI look it up.
     */
    private View rootView = null;

    /**
     * Uses rootView as the anchor, so before any setContentView call the no-view path in S runs.
     */
    protected void S(String msg, String btnName, View.OnClickListener btnClick) {
        S(rootView, msg, btnName, btnClick);
    }

    protected void S(View view, String msg) {
        S(view, msg, "", null);
    }

    /**
     * Passes an empty button name and no listener, which selects the short duration in S.
     */
    protected void S(String msg) {
        S(msg, "", null);
    }

    /**
     * Each T overload adds the fixed button label to the message. The Class and Intent forms wrap
     * the target in IntentClickListener, so the target screen opens only when the button is
     * tapped, or at once when there is no anchor view.
     */
    protected void T(String msg, Class<?> cls, Pair<View, String>... pairs) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, cls, pairs));
    }

    protected void T(String msg, Intent intent, Pair<View, String>... pairs) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, intent, pairs));
    }

    protected void T(String msg, Intent intent) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, intent));
    }

    protected void T(String msg, Class<?> cls) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, cls));
    }

    /**
     * With a request code, the button starts the target for a result; IntentClickListener treats a
     * code of 0 as no request code.
     */
    protected void T(String msg, Intent intent, int requestCode) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, intent, requestCode));
    }

    protected void T(String msg, Class<?> cls, int requestCode) {
        S(rootView, msg, "前往",
                     new IntentClickListener(BaseActivity.this, cls, requestCode));
    }

    protected void T(String msg, View.OnClickListener onClick) {
        S(rootView, msg, "前往", onClick);
    }

    protected void T(View view, String msg, View.OnClickListener onClick) {
        S(view, msg, "前往", onClick);
    }


    /**
     * Like the T form that takes a view, but it goes through YH, so a bar with a listener gets the
     * short duration.
     */
    protected void Y(View view, String msg, View.OnClickListener onClick) {
        YH(view, msg, "前往", onClick);
    }

    /**
     * No-view handling matches S: the message goes to MyApplication.T and the listener is invoked
     * directly with a null view.
     */
    protected void YH(View view, String msg, String btnName, View.OnClickListener btnClick) {
        if (view == null) {
            MyApplication.T(this, msg);
            if (btnClick != null) {
                btnClick.onClick(null);
            }
        } else {
            int time = (btnClick == null) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            LSnackBar lSnackBar = LSnackBar.make(view, msg, time).setAction(btnName, btnClick)
                                           .setActionTextColor(
                                                               ContextCompat.getColor(getContext(),
                                                                                      R.color.colorAccent))
                                           .setMessageTextColor(Color.WHITE)
                                           .setBackgroundColor(
                                                               ContextCompat.getColor(getContext(),
                                                                                      R.color.snackBarBackground))
                                           .setLogo(R.drawable.ic_huo);
            lSnackBar.show();
        }
    }

    /**
     * 当在检查更新时，没有最新版本的更新的时候的回调方法
     */
    @Override
    public void onNotUpdate() {
    }


    /**
     * The orientation is set only when it differs from portrait, so an activity already declared
     * portrait makes no extra request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Glide and the HTTP client are set only after super.onCreate, so a subclass must call
        // super.onCreate before it uses requestManager or myOkHttp.
        requestManager = Glide.with(this);
        myOkHttp = MyApplication.getInstance().getmMyOkHttp();
    }

    /**
     * Dismissing the earlier dialog first keeps repeated calls from stacking dialogs; the new one
     * comes from LoadDialog.getInstance with the given title and message.
     */
    protected void onLoad(String title, String msg) {
        if (baseLoadDialog != null) {
            baseLoadDialog.dismiss();
        }
        baseLoadDialog = LoadDialog.getInstance(this, title, msg);
    }

    protected void onLoadEnd() {
        if (baseLoadDialog != null) {
            baseLoadDialog.dismiss();
        }
    }

    /**
     * Each resume and pause is reported to the JPush and Umeng analytics SDKs, paired so every
     * onResume report has a matching onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * Read only in onStart and setToolbar, so setShowBack(false) must run before those for the up
     * arrow to stay hidden.
     */
    private boolean showBack = true;

    protected void setShowBack(boolean s) {
        this.showBack = s;
    }

    /**
     * Runs on every start, so when showBack is true the up arrow is enabled again each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (showBack && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 显示消息
     *
     * @param str 消息内容
     */
    protected void T(String str) {
        S(str);
    }

    /**
     * 显示警告消息
     *
     * @param msg 消息内容
     */
    protected void ERROR(String msg) {
        // rootView is looked up again here, so the message can still be anchored when no
        // setContentView override has run. If rootView is still null, the message falls back to
        // LToastUtil.T in the accent colour.
        if (rootView == null) {
            findRootView();
        }
        if (rootView == null) {
            LToastUtil.T(this, msg, ContextCompat.getColor(this, R.color.colorAccent),
                         R.drawable.ic_huo);
        } else {
            LSnackBarUtil.showToast(rootView, msg, null, null, R.drawable.ic_huo,
                                    ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    /**
     * 显示UI消息
     *
     * @param msg 消息内容
     */
    protected void YHUI(String msg) {
        // Same lookup and fallback as ERROR, but it uses the main_text_clicked colour and
        // LToastUtil.Y.
        if (rootView == null) {
            findRootView();
        }
        if (rootView == null) {
            LToastUtil.Y(this, msg, ContextCompat.getColor(this, R.color.main_text_clicked),
                         R.drawable.ic_huo);
        } else {
            LSnackBarUtil.showToast(rootView, msg, null, null, R.drawable.ic_huo,
                                    ContextCompat.getColor(getContext(),
                                                           R.color.main_text_clicked));
        }
    }

    /**
     * Passes straight through, unlike the startActivityForResult overrides, which also set the
     * custom transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Each pair maps a shared view to its transition name; the options bundle built from them
     * drives the shared-element animation of the launch.
     */
    public void startActivity(Intent intent, Pair<View, String>... pairs) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs);
        startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * Calling overridePendingTransition right after the start sets the move-in and fade-out
     * animation for this launch. Both result overloads do this, so the photo pickers get it, and
     * so does IntentClickListener's request-code path when its context is a BaseActivity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_move_in, R.anim.activity_alpha_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.activity_move_in, R.anim.activity_alpha_out);
    }

    /**
     * Hands CheckResultUtil this activity's handler and the LOGIN_FAILURE code, which
     * handleMessage checks in both what and arg1.
     */
    protected boolean checkResult(String response) {
        return CheckResultUtil.checkResult(response, handler, CheckResultUtil.LOGIN_FAILURE);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage runs there. LOGIN_FAILURE acts only when arg1 also equals
     * LOGIN_FAILURE: the user sees the re-login message and CheckResultUtil.onLoginFailure runs.
     * Every message, handled or not, is then passed to onHandler, so subclasses see all of them.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CheckResultUtil.LOGIN_FAILURE:
                    if(msg.arg1==CheckResultUtil.LOGIN_FAILURE){
                    T("登陆失效，请重新登录");
                    CheckResultUtil.onLoginFailure(BaseActivity.this);
                    }
                    break;
                case 963123:
                    if (isDebug()) {
                    }
                    break;
                default:
                    break;
            }
            onHandler(msg);
            super.handleMessage(msg);
        }
    };

    protected void onHandler(Message msg) {
    }

    protected Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Puts obj into a message with the given what; an onHandler override reads it back from
     * msg.obj.
     */
    protected void sendMessage(Object obj, int what) {
        Message msg = obtainMessage(what);
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Click listener that launches a fixed Intent. A requestCode of 0 means a plain start, with
     * scene-transition options when the listener was built from pairs; any other code casts
     * context to Activity for startActivityForResult. Because S may call onClick(null), the view
     * argument is never read.
     */
    public static class IntentClickListener implements View.OnClickListener {

        private Intent intent;
        private Context context;
        private ActivityOptionsCompat optionsCompat;
        private int requestCode = 0;

        public IntentClickListener(Activity context, Intent intent, int requestCode) {
            this.intent = intent;
            this.context = context;
            this.requestCode = requestCode;
        }

        public IntentClickListener(Context context, Intent intent) {
            this.intent = intent;
            this.context = context;
        }

        /**
         * Builds the Intent from the class and delegates; the Activity-typed context keeps the
         * later cast in onClick valid.
         */
        public IntentClickListener(Activity context, Class<?> cls, int requestCode) {
            this(context, new Intent(context, cls), requestCode);
        }

        public IntentClickListener(Context context, Class<?> cls) {
            this(context, new Intent(context, cls));
        }

        /**
         * The pair constructors leave requestCode at 0, so onClick takes the branch that uses
         * these options.
         */
        public IntentClickListener(Activity context, Intent intent, Pair<View, String>... pairs) {
            this(context, intent);
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pairs);
        }

        public IntentClickListener(Activity context, Class<?> cls, Pair<View, String>... pairs) {
            this(context, cls);
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pairs);
        }

        @Override
        public void onClick(View v) {
            if (context != null && intent != null) {
                // A request code of 0 cannot be told apart from no code, so such a listener starts
                // the target without a result.
                if (requestCode == 0) {
                    if (optionsCompat != null) {
                        context.startActivity(intent, optionsCompat.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * Empty default; a subclass that registers this activity as a click listener overrides it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 获取客户端纬度(纬度)
     *
     * @return double
     */
    protected double getLatitude() {
        return SharedPreferencesUtils.getLatitude(this);
    }

    /**
     * 获取客户端经度(经度)
     *
     * @return double
     */
    protected double getLongitude() {
        return SharedPreferencesUtils.getLongitude(this);
    }

    /**
     * 获取用户令牌,如果为空,执行登陆失败操作
     *
     * @return String 用户令牌
     */
    protected String getToken() {
        // An empty or missing token starts the login-failure path, but the empty value is still
        // returned to the caller.
        String token = SharedPreferencesUtils.getUserToken(this);
        if (TextUtils.isEmpty(token)) {
            T("登陆失效，请重新登录");
            CheckResultUtil.onLoginFailure(BaseActivity.this);
        }
        return token;
    }

    /**
     * 获取用户手机号
     *
     * @return String
     */
    protected String getPhone() {
        return SharedPreferencesUtils.getPhone(this);
    }

    /**
     * Empty defaults for the item-touch callback; onMove below returns false, so a drag is
     * reported as not moved.
     */
    @Override
    public void onSwiped(int postion) {

    }

    @Override
    public boolean onMove(int srcPosition, int distPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View item) {

    }


    /**
     * Set only in the manual update path, where this activity is registered as the not-update
     * listener.
     */
    private UpdateUtil updateUtil;

    /**
     * Maximum selection count saved by takePhoto, so it survives the permission round trip and is
     * read again when the grant arrives.
     */
    private String picterNumber;

    /**
     * Request codes (Constant) shared with unAllowPermissions and takePhoto/selectPhoto/getIMEI.
     * Both picker paths return with MY_TAKE_PHONE_REQUESTCODE, so onActivityResult in subclasses
     * must listen for it.
     */
    protected void onPermissionsGrant(int requestCode) {
        switch (requestCode) {
            case Constant.WRITE_EXTERNAL_STORAGE_REQUEST_CODE:// 检查更新
                UpdateUtil.getInstance(this, myOkHttp).checkUpdate();
                break;
            case Constant.ABOUT_WRITE_EXTERNAL:// 用户手动检查更新
                // Only the manual check sets this flag and registers this activity for
                // onNotUpdate; the automatic check above stays silent when there is no update.
                MyApplication.getInstance().isUserCheckUpdate = true;

                T("正在检查更新，请稍等");
                updateUtil = UpdateUtil.getInstance(this, myOkHttp);
                updateUtil.setOnNotUpdateListener(this);
                updateUtil.setShowLoadDialog(true);
                updateUtil.checkUpdate();
                break;
            case Constant.MY_TAKE_PHONE:// 拍照或选择图片
            {
                // Repeats takePhoto's launch once its permissions are granted; the count is passed
                // as a String extra, exactly as stored.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // max select image amount
                if (!TextUtils.isEmpty(picterNumber)) {
                    intent.putExtra("max_select_count", picterNumber);
                }
                // select mode
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);

                startActivityForResult(intent, Constant.MY_TAKE_PHONE_REQUESTCODE);
            }
            break;
            case Constant.MY_SELECT_TAKE_PHONE:// 选择图片
            {
                // Repeats selectPhoto's launch once storage permission is granted, again without
                // the camera entry.
                Intent selectintent = new Intent(this, MultiImageSelectorActivity.class);
                selectintent.putExtra("show_camera", false);
                // select mode
                selectintent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(selectintent, Constant.MY_TAKE_PHONE_REQUESTCODE);
            }
            break;
            case Constant.GET_PHONEID:// 获取手机状态

                // Fills the cache after the grant. The getIMEI call that asked for permission has
                // already returned the old value, so a caller has to call getIMEI again to get
                // this one.
                phoneImei = SystemUtils.getIMEI(this);
                break;
            default:
                break;
        }
    }


    /**
     * 用户未授权时，根据权限识别码弹出提示
     *
     * @param requestCode  权限识别码
     * @param permissions  未授权的权限
     */
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        // The message depends only on the request code, and codes other than the listed ones show
        // no dialog.
        switch (requestCode) {
            case Constant.WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                popPermissionsDialog("很抱歉,您未授权读写储存和读取手机状态权限，这可能会影响后续功能的使用.");
                break;
            case Constant.ABOUT_WRITE_EXTERNAL:
                popPermissionsDialog("很抱歉,您未授权读写储存设备，这可能会影响后续功能的使用.");
                break;
            case Constant.MY_TAKE_PHONE:
                popPermissionsDialog("很抱歉,您未授权拍照以存储权限，这可能会影响后续功能的使用.");

                break;
            case Constant.MY_SELECT_TAKE_PHONE:
                popPermissionsDialog("很抱歉,您未授权拍照以存储权限，这可能会影响后续功能的使用.");

                break;
            case Constant.GET_PHONEID:
                popPermissionsDialog("很抱歉,您未授权读取手机状态权限，这可能会影响后续功能的使用.");
                break;
            default:
                break;
        }
    }

    /**
     * 权限授权结果
     *
     * @param requestCode  权限识别码
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The one-argument verifyPermissions decides grant or denial for the whole request; on
        // denial, the two-argument overload's result is passed on as the list of denied
        // permissions.
        if (PermissionsUtil.verifyPermissions(grantResults)) {
            onPermissionsGrant(requestCode);
        } else {
            unAllowPermissions(requestCode, PermissionsUtil.verifyPermissions(permissions, grantResults));
        }
    }

    /**
     * 检查并申请权限，已授权时执行对应操作
     *
     * @param requestCode  权限识别码
     * @param permissions  权限(多个)
     */
    public void checkPermissions(final int requestCode, String... permissions) {
        // When PermissionsUtil reports that the permissions already pass, onPermissionsGrant runs
        // at once with the same code; otherwise the outcome is handled through
        // onRequestPermissionsResult.
        PermissionsUtil.checkPermissions(this, requestCode, new PermissionsUtil.OnPermissionsPass() {
            @Override
            public void onPermissionsPass() {
                onPermissionsGrant(requestCode);
            }
        }, permissions);
    }


    /**
     * 检查权限状态
     *
     * @param permissions  权限(多个)
     */
    public boolean checkPermissionsState(String... permissions) {
        return PermissionsUtil.checkPermissions(this, permissions);
    }


    /**
     * 显示提示权限对话框
     *
     * @param msg 文本
     */
    protected void popPermissionsDialog(String msg) {
        // Neither button repeats the request; after granting in the system settings, the user has
        // to trigger the action again.
        LAlertDialog.getInstance(this, msg, "不授权", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog LAlertDialog, final int which) {
                LAlertDialog.dismiss();
            }

        }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog LAlertDialog, final int which) {
                PermissionsUtil.startAppSettings(BaseActivity.this);
                LAlertDialog.dismiss();
            }

        });
    }

    /**
     * Two-digit form; for example 7 gives "07" and 12 stays "12".
     */
    protected String formatNumber(int num) {
        return formatNumber(2, num);
    }

    /**
     * Left-pads with zeros until the string has at least l characters; longer strings come back
     * unchanged. Examples: (3, 42) gives "042", and (2, 123) gives "123".
     */
    protected String formatNumber(int l, int num) {
        String str = num + "";
        while (str.length() < l) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Applies the same showBack rule as onStart right away, so the arrow appears even when this
     * runs after onStart.
     */
    protected void setToolbar(@IdRes int viewId) {
        Toolbar toolbar = (Toolbar)findViewById(viewId);
        setSupportActionBar(toolbar);
        if (showBack && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void logE(String tag, String msg) {
        OtherUtil.logE(tag, msg);
    }

    protected void logD(String tag, String msg) {
        OtherUtil.logD(tag, msg);
    }

    protected void logD(String tag, String msg, Throwable e) {
        OtherUtil.logD(tag, msg, e);
    }

    protected void logE(String tag, String msg, Throwable e) {
        OtherUtil.logE(tag, msg, e);
    }

    /**
     * 用弹窗显示Log，便于调试
     *
     * @param debugLog 调试数据
     */
    protected void setDebugLog(final String debugLog) {
        // Shown only when the text is non-empty and OtherUtil.isDebug holds; the single button
        // copies the log to the clipboard as plain text labelled "text" and closes the dialog.
        if (!TextUtils.isEmpty(debugLog) && OtherUtil.isDebug()) {
            LAlertDialog.getInstance(this, "DebugLog", debugLog, "复制", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog dialog, int which) {
                    ClipboardManager cmb = (ClipboardManager)getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", debugLog));
                    dialog.dismiss();
                }
            });
        }
    }

    protected boolean isDebug() {
        return OtherUtil.isDebug();
    }

    /**
     * Needs both storage and camera. If either is missing, the request goes out with MY_TAKE_PHONE
     * and the launch is repeated after the grant; picterNum is stored first so that the later
     * launch sees it.
     */
    protected void takePhoto(String picterNum) {

        picterNumber = picterNum;
        if (!checkPermissionsState(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            checkPermissions(Constant.MY_TAKE_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                             Manifest.permission.CAMERA);
        } else {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra("show_camera", true);
            // max select image amount
            if (!TextUtils.isEmpty(picterNumber)) {
                intent.putExtra("max_select_count", picterNumber);
            }

            // select mode
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);

            startActivityForResult(intent, Constant.MY_TAKE_PHONE_REQUESTCODE);
        }
    }

    /**
     * Needs only storage and hides the camera entry in the selector.
     */
    protected void selectPhoto() {
        if (!checkPermissionsState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermissions(Constant.MY_SELECT_TAKE_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra("show_camera", false);
            // select mode
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);

            startActivityForResult(intent, Constant.MY_TAKE_PHONE_REQUESTCODE);
        }
    }

    /**
     * Cached IMEI; it stays empty until a read succeeds.
     */
    private String phoneImei = "";

    /**
     * Without READ_PHONE_STATE, this asks for the permission and returns the cached value at once,
     * which is empty on the first call. With the permission, it reads a fresh value and caches it.
     */
    protected String getIMEI(){
        if (!checkPermissionsState(Manifest.permission.READ_PHONE_STATE)) {
            checkPermissions(Constant.GET_PHONEID, Manifest.permission.READ_PHONE_STATE);
            return phoneImei;
        }
        phoneImei = SystemUtils.getIMEI(this);
        return phoneImei;
    }

    @Override
    protected void onDestroy() {
        // Passes this activity to the shared client's cancel before the framework teardown in
        // super.onDestroy.
        myOkHttp.cancel(this);
        super.onDestroy();
    }
}
