/*
 * Base fragment that subclasses extend for shared feedback, messaging, permission and navigation
 * helpers. onCreate fetches the Glide request manager and the shared MyOkHttp client, and
 * onDestroy hands this fragment to MyOkHttp's cancel. onActivityCreated caches the root view. The
 * S, T, ERROR and YHUI helpers anchor snackbars to that view, and show a toast while it is null.
 * Background work posts Messages to the handler, which reacts to the login-failure code itself and
 * then passes every message on to onHandler. The empty hooks (onClick, onHandler, the permission
 * and item-touch callbacks, setError) are no-op defaults that subclasses override.
 */
package com.sellavel.workscoming.fragment.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melsanor.lollipop.lsnackbar.LSnackBar;
import com.melsanor.lollipop.lsnackbar.LSnackBarUtil;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.CheckResultUtil;

import java.util.ArrayList;

public class BaseFragment extends Fragment implements View.OnClickListener, LItemTouchCallback.OnItemTouchCallbackListener {

    /*.................................成员变量区...................................*/
    private static final String SAVED_STATE = "SAVED_STATE";
    private Bundle savedState;
    // 缓存本地View对象
    private View rootView;

    protected RequestManager requestManager;
    protected MyOkHttp myOkHttp;

    /*...................................多线程通信区.................................*/
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A LOGIN_FAILURE message triggers callToMain only when arg1 carries the same code, so
            // a message with a matching what but another arg1 is just passed through.
            switch (msg.what){
                case CheckResultUtil.LOGIN_FAILURE:
                    if(msg.arg1==CheckResultUtil.LOGIN_FAILURE){
                        callToMain();
                    }
                    break;
            }
            // Every message, login-failure ones included, still reaches the subclass hook
            // onHandler.
            onHandler(msg);
            super.handleMessage(msg);
        }
    };

    /*.................................核心方法区...................................*/
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is assigned only here and in ERROR and YHUI. The S and T helpers that rely on
        // it show a toast instead of a snackbar until this has run.
        findRootView();
    }

    private void findRootView(){
        rootView = getView();
    }

    /**
     * 这是一个启动SnackBar的方法， 使用Builder模式，
     * 需要注意的是，当 placeholder位置对象是null的时候
     * 会使用Toast来输出msg，并且如果附带按钮则按钮会执行，
     * 但placeholder不是null的时候，则按照SnackBar来输出，
     * 若未附带按钮，则使用短时间的显示，否则使用长时间停留
     */
    protected void S(@Nullable View placeholder, @NonNull String msg, @NonNull String btnName, @Nullable View.OnClickListener btnClick) {

        // With no anchor view the listener runs at once with a null View. A T navigation overload
        // called before onActivityCreated therefore starts its activity immediately instead of
        // waiting for a tap.
        if (placeholder == null) {
            MyApplication.T(getContext(), msg);
            if (btnClick != null) {
                btnClick.onClick(null);
            }
            return;
        }

        // Example: S("msg") goes through S(msg, "", null) to here with btnClick null, so it shows
        // for LENGTH_SHORT with an empty action label. Passing a listener switches the duration to
        // LENGTH_LONG.
        LSnackBar.make(placeholder, msg, btnClick == null ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG)
                .setAction(btnName, btnClick)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                .setMessageTextColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.snackBarBackground))
                .setLogo(R.drawable.ic_huo)
                .show();
    }

    protected void S(@NonNull String msg, @NonNull String btnName, @Nullable View.OnClickListener btnClick){
        S(rootView, msg, btnName, btnClick);
    }
    protected void S(@Nullable View placeholder, @NonNull String msg){
        S(placeholder, msg, "", null);
    }
    protected void S(@NonNull String msg){
        S(msg, "", null);
    }

    /**
     * Each T overload that takes a target wraps it in an IntentClickListener behind the same fixed
     * action label, so navigation happens only when the user taps the action, or at once if
     * rootView is still null.
     */
    protected void T(@NonNull String msg, @NonNull Class<?> jump, @NonNull Pair<View, String>... pairs) {
        S(rootView, msg, "前往", new IntentClickListener(this, jump, pairs));
    }
    protected void T(@NonNull String msg, @NonNull Intent intent, @NonNull Pair<View, String>... pairs){
        S(rootView, msg, "前往", new IntentClickListener(this, intent, pairs));
    }
    protected void T(@NonNull String msg, @NonNull Intent intent) {
        S(rootView, msg, "前往", new IntentClickListener(this, intent));
    }
    protected void T(@NonNull String msg, @NonNull Class<?> jump) {
        S(rootView, msg, "前往", new IntentClickListener(this, jump));
    }
    protected void T(@NonNull String msg, @NonNull Intent intent, int requestCode) {
        S(rootView, msg, "前往", new IntentClickListener(this, intent, requestCode));
    }
    protected void T(@NonNull String msg, @NonNull Class<?> jump, int requestCode) {
        S(rootView, msg, "前往", new IntentClickListener(this, jump, requestCode));
    }
    protected void T(@NonNull String msg, @Nullable View.OnClickListener btnClick) {
        S(rootView, msg, "前往", btnClick);
    }
    protected void T(@NonNull View placeholder, @NonNull String msg, @Nullable View.OnClickListener btnClick) {
        S(placeholder, msg, "前往", btnClick);
    }

    /**
     * 普通的 将msg进行输出
     */
    protected void T(@NonNull String msg){
        S(msg);
    }


    /*.................................核心方法区...................................*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties image requests to this fragment's lifecycle. myOkHttp must be set
        // here because onDestroy calls cancel on it.
        requestManager = Glide.with(this);
        myOkHttp = MyApplication.getInstance().getmMyOkHttp();
    }

    protected double getLatitude(){
        // With no context (fragment not attached) the coordinates read as 0 and getToken returns
        // an empty string, without reading SharedPreferences.
        if(getContext()==null){
            return 0;
        }
        return SharedPreferencesUtils.getLatitude(getContext());
    }

    protected double getLongitude(){
        if(getContext()==null){
            return 0;
        }
        return SharedPreferencesUtils.getLongitude(getContext());
    }

    protected String getToken(){
        if(getContext()==null){
            return "";
        }
        return SharedPreferencesUtils.getUserToken(getContext());
    }

    protected String getPhone(){
        // Unlike the getters above, no null-context check is made here.
        return SharedPreferencesUtils.getPhone(getContext());
    }

    /**
     * 获取新的Message对象
     *
     * @param what 对象的编号，以此来区别对象
     * @return 包含对象编号的Message对象
     */
    protected Message obtainMessage(int what){
        // The Message comes from the handler's pool with the handler as its target, so sending it
        // delivers it to handleMessage above.
        return handler.obtainMessage(what);
    }

    protected void sendMessage(Message message){
        handler.sendMessage(message);
    }

    protected void sendMessage(Object msg, int what){
        // Example: sendMessage(data, 3) delivers a Message with what 3 and obj data to
        // handleMessage and then onHandler.
        Message message = obtainMessage(what);
        message.obj = msg;
        handler.sendMessage(message);
    }

    protected void sendMessage(int what){
        handler.sendEmptyMessage(what);
    }




    /*.................................登录区...................................*/

    protected void callToMain(){
        // The notice is shown first, then CheckResultUtil handles the login failure with this
        // fragment's context.
        T("登陆失效，请重新登录");
         CheckResultUtil.onLoginFailure(getContext());
    }

    /**
     * 检查请求结果json
     * 其中重要点是自动检查Token有效性
     */
    protected boolean checkResult(String json){
        // Hands CheckResultUtil the json together with this fragment's handler and the same
        // LOGIN_FAILURE code that handleMessage checks for; the boolean is whatever
        // CheckResultUtil returns.
        return CheckResultUtil.checkResult(json, handler, CheckResultUtil.LOGIN_FAILURE);
    }

    /*.................................核心方法区...................................*/

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 带共享元素转场动画启动Activity，没有所属Activity时则直接启动
     */
    @SuppressLint("NewApi")
    public void startActivity(Intent intent, Pair<View, String>... pair) {
        Activity activity = getActivity();
        if (activity == null) {
            startActivity(intent);
        } else {
            // Each pair maps a shared view to its transition name, and the resulting options
            // bundle carries the scene transition to the started activity.
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
            startActivity(intent, activityOptions.toBundle());
        }
    }

    protected void onHandler(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 错误提示
     */
    protected void ERROR(String msg) {
        // getView() is retried here, so the message can anchor to the view once onCreateView has
        // run, even before onActivityCreated.
        if(rootView==null){
            findRootView();
        }
        if (rootView == null) {
            MyApplication.T(getContext(), msg);
        } else {
            LSnackBarUtil.showToast(rootView, msg, null, null, R.drawable.ic_huo, ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    /**
     * Same lazy lookup, toast fallback and snackbar styling as ERROR.
     */
    protected void YHUI(String msg) {
        if(rootView==null){
            findRootView();
        }
        if (rootView == null) {
            MyApplication.T(getContext(), msg);
        } else {
            LSnackBarUtil.showToast(rootView, msg, null, null, R.drawable.ic_huo, ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    @Override
    public void onSwiped(int adapterPosition) {
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
    }

    protected void onPermissionsGrant(int requestCode) {
    }

    protected void unAllowPermissions(int requestCode, ArrayList<String> permission) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // onPermissionsGrant is the single success hook, reached either here or from the pass
        // callback in checkPermissions. Otherwise unAllowPermissions receives the list that
        // PermissionsUtil builds from the permissions and their grant results.
        if (PermissionsUtil.verifyPermissions(grantResults)) {
            onPermissionsGrant(requestCode);
        } else {
            unAllowPermissions(requestCode, PermissionsUtil.verifyPermissions(permissions, grantResults));
        }
    }

    protected void checkPermissions(final int requestCode, String... permissions) {
        // requestCode is final because the anonymous callback captures it.
        PermissionsUtil.checkPermissions(getActivity(), requestCode, new PermissionsUtil.OnPermissionsPass() {
            @Override
            public void onPermissionsPass() {
                onPermissionsGrant(requestCode);
            }
        }, permissions);
    }

    protected void popPermissionsDialog(String msg) {
        // The first button only dismisses the dialog. The second opens the app settings screen
        // through PermissionsUtil and then dismisses.
        LAlertDialog.getInstance(getActivity(), msg, "不授权", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                PermissionsUtil.startAppSettings(getActivity());
                dialog.dismiss();
            }
        });
    }

    /**
     * 请自行覆写该方法，用来返回标题顶部栏所显示的标题
     */
    public String getTitle() {
        return "";
    }

    /**
     * 设置错误信息
     */
    public void setError(String msg) {
    }

    public int getStatusBarColor() {
        // Needs an attached fragment, since getContext() is passed straight to
        // ContextCompat.getColor.
        return ContextCompat.getColor(getContext(), R.color.colorPrimaryDark);
    }


    /**
     * Launches an Intent from the given fragment on click. A requestCode of 0 means a plain start,
     * so a result request cannot use code 0.
     */
    public static class IntentClickListener implements View.OnClickListener {

        private Fragment fragment;
        private Intent intent;
        private int requestCode = 0;
        /**
         * Stays null unless a pairs constructor found an activity when it ran.
         */
        private ActivityOptionsCompat optionsCompat;


        public IntentClickListener(Fragment fragment, Intent intent) {
            this.intent = intent;
            this.fragment = fragment;
        }

        public IntentClickListener(Fragment fragment, Intent intent, int requestCode) {
            this.intent = intent;
            this.fragment = fragment;
            this.requestCode = requestCode;
        }

        public IntentClickListener(Fragment fragment, Class<?> jump, int requestCode) {
            // The Intent is built from the fragment's context when the listener is created, not
            // when it is clicked.
            this(fragment, new Intent(fragment.getContext(), jump), requestCode);
        }

        public IntentClickListener(Fragment fragment, Class<?> jump) {
            this(fragment, new Intent(fragment.getContext(), jump));
        }

        public IntentClickListener(Fragment fragment, Intent intent, Pair<View, String>... pairs) {
            this(fragment, intent);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Transition options are captured now. If the fragment has no activity yet, the
                // later click falls back to a plain start.
                optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
            }
        }

        public IntentClickListener(Fragment fragment, Class<?> jump, Pair<View, String>... pairs) {
            this(fragment, jump);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
            }
        }

        @Override
        public void onClick(View v) {
            if (fragment == null || intent == null) {
                return;
            }
            // Only the requestCode constructors set a non-zero code, and only the pairs
            // constructors, which leave the code at 0, set options. So at most one of the first
            // two branches can apply.
            if (requestCode != 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (optionsCompat != null) {
                fragment.startActivity(intent, optionsCompat.toBundle());
            } else {
                fragment.startActivity(intent);
            }
        }
    }



    @Override
    public void onDestroy() {
        // cancel runs before super.onDestroy, with this fragment as its argument.
        myOkHttp.cancel(this);
        super.onDestroy();
    }

    protected void logE(String tag, String content){
        // These four helpers only forward to the matching OtherUtil log method.
        OtherUtil.logE(tag, content);
    }

    protected void logD(String tag, String content){
        OtherUtil.logD(tag, content);
    }

    protected void logD(String tag, String content, Throwable throwable){
        OtherUtil.logD(tag, content, throwable);
    }

    protected void logE(String tag, String content, Throwable throwable){
        OtherUtil.logE(tag, content, throwable);
    }
}
