/*
 * Sets up the process-wide services when the app process starts and serves as the global access
 * point through getInstance. onCreate starts the DNS cache, the network-check callback, push,
 * crash logging, the WeChat API, activity lifecycle tracking, the image loader, analytics and the
 * shared OkHttp wrapper. The IM client is initialized and connected only in the main process. The
 * class is also the IM receive listener: each incoming message becomes a notification, its ID is
 * kept for bulk cancellation, and the message is passed on to registered listeners. Toasts from
 * background callbacks go through a Handler created with the Application.
 */
package com.sellavel.workscoming;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.melsanor.lollipop.lsnackbar.LToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.util.dnscache.DNSCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.sellavel.workscoming.activity.user.ChatActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.bean.WeiXinMessageBean;
import com.sellavel.workscoming.bean.session.RongFriend;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.listener.JPushReceiver;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.NotificationUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.utils.rongCloud.RongDatabaseHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HttpRequest calls isNetworkConnected through the CheckNetworkCallback registered in onCreate.
 * RongIMClient delivers incoming messages to onReceived.
 */
public class MyApplication extends Application implements RongIMClient.OnReceiveMessageListener, HttpRequest.CheckNetworkCallback {

    private static final String TAG = "MyApplication";

    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    /**
     * Assigned at the start of onCreate. getInstance returns null before that.
     */
    private static MyApplication instance;

    public IWXAPI api;
    public int isWXPay = 100;
    @Deprecated
    public static LatLng userLatLng;
    @Deprecated
    public static WeiXinMessageBean bean;
    @Deprecated
    public static boolean isMessageFull = false;
    @Deprecated
    public static UserInfoBean loginUser;
    @Deprecated
    public static boolean isLogin = false;
    @Deprecated
    public static boolean isFirstTime = true;
    /**
     * Kept up to date by the lifecycle callbacks: true while at least one activity is between
     * onStart and onStop.
     */
    public boolean isForeground;
    @Deprecated
    public int activityCount;
    @Deprecated
    public int activityNum;
    @Deprecated
    public String getChooseCity;
    @Deprecated
    public String getChooseArea;
    @Deprecated
    public SharedPreferences shared;
    @Deprecated
    public SharedPreferences.Editor edit;
    @Deprecated
    public boolean isUserCheckUpdate = false;

    private MyOkHttp mMyOkHttp;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other setup, so code called during the later steps can already use
        // getInstance.
        instance = this;

        DNSCache.Init(this);

        // From here on, HttpRequest asks this object whether a network is available.
        HttpRequest.setCheckNetworkCallback(this);

        /********* jpush start *********/
        JPushInterface.setDebugMode(true);

        JPushInterface.init(this);

        // If push was stopped in an earlier session, it is resumed so the app receives pushes
        // again after a restart.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        /********* jpush end *********/


        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIMClient.init(this);
            /*
             * IMKit SDK调用第二步 注册消息接收器
             */
            RongIMClient.setOnReceiveMessageListener(this);

            /*
             * IMKit SDK调用第五步 建立与服务器的连接
             */
            RongCloudUtil.connect(this, null);
        }

		/* 异常收集 */
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installs the app's crash handler with the application context; this happens in every
        // process, unlike the IM setup above.
        crashHandler.init(this);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WXAPP_ID);

        // Registered during onCreate, before any activity starts, so the counters below see every
        // create and start from zero.
        registLifecycleListener();

		/* 图片加载器 */
        initImageLoader();

		/* 统计分析 */
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 日志加密
        MobclickAgent.enableEncrypt(true);
        //在测试环境开启调试模式！！
        MobclickAgent.setDebugMode(NetTasks.URL.toLowerCase().contains("newtest"));

        /******* 获取Jpush token ************/
        final String jpushToken = JPushInterface.getRegistrationID(getApplicationContext());
        // The push registration ID read right after init is saved under the key "jpushToken", so
        // other code can get it from SharedPreferencesUtils.
        SharedPreferencesUtils.put(this,"jpushToken",jpushToken);

        // Connect and read timeouts are 10000 ms each, i.e. 10 seconds. The client is wrapped once
        // in MyOkHttp and handed out by getmMyOkHttp.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000l, TimeUnit.MILLISECONDS)
                .readTimeout(10000l, TimeUnit.MILLISECONDS)
                .build();

        mMyOkHttp = new MyOkHttp(okHttpClient);

    }

    /**
     * Returns null if called before onCreate has finished.
     */
    public MyOkHttp getmMyOkHttp() {
        return mMyOkHttp;
    }

    /**
     * The image loader needs this one-time init before any display call. Failed, loading and
     * empty-URI images get placeholders, and images are cached in memory and on disk.
     */
    private void initImageLoader() {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_null)  //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.ic_null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Uses two loader threads at a priority two below normal and a 5 * 1024 * 1024 =
        // 5,242,880-byte memory cache.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(instance).threadPoolSize(2)//设置线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置加载图片的线程层次
                .memoryCacheSize(5 * 1024 * 1024)//设置内存缓存的值
                .defaultDisplayImageOptions(imageOptions)//设置显示图片的属性
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Unlike the connect in onCreate, which passes no callback, this reconnect reports a bad token
     * or a connect error as a toast. The toast goes through henderToast because the callback may
     * not run on the main thread. Error messages are also written out through
     * CrashHandler.outputTextFile; success is ignored.
     */
    public void rongConnect() {
        RongCloudUtil.connect(this, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                //此方法是在token失效时调用，提醒用户
                henderToast("即时聊天凭证失效，请检查更新或联系客服，或者您使用了盗版软件");
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                henderToast("即时聊天服务启动失败，请检查更新或联系客服，或者您使用了盗版软件");
                CrashHandler.outputTextFile(errorCode.getMessage());
            }
        });
    }

    /**
     * 监听activity生命周期*
     */
    private void registLifecycleListener() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // activityCount is started minus stopped. For example, A starts (1), B starts (2),
                // A stops (1) and the app is still foreground; B stops (0) and the app is
                // background.
                activityCount--;
                if (activityCount == 0) {
                    isForeground = false;
                    Log.i(TAG, "onActivityStopped: isForeground==" + isForeground);
                } else {
                    isForeground = true;
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                isForeground = true;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {


            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // activityNum is created minus destroyed and is only logged. Zero means every
                // created activity has been destroyed.
                activityNum--;
                if (activityNum == 0) {
                    Log.i(TAG, "onActivityDestroyed: activityNum==" + activityNum + "可能是退出了吧？？？");
                } else {
                    Log.i(TAG, "onActivityDestroyed: activityNum==" + activityNum + "应该还没有退出");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityNum++;
            }
        });
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // With no active network the method returns false; otherwise the answer is the active
        // network's isAvailable().
        return (info != null) ? info.isAvailable() : false;
    }

    private static final int TOAST = 7854;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the Application, so
     * TOAST messages run T on that thread whatever thread sent them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST:
                    T((String) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Takes a pooled Message tagged TOAST, with the text as obj, so that handleMessage can show
     * it.
     */
    private void henderToast(String str) {
        // 发个消息通知UI线程改变显示
        Message msg = handler.obtainMessage(TOAST);
        msg.obj = str;
        handler.sendMessage(msg);
    }

    /**
     * Walks the running processes for this pid and returns null if it is not listed. onCreate
     * compares the result with the package name so that the IM client starts only in the main
     * process.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager

                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 旧版填写简历的各步界面：addActivity 记下，简历保存后 clearActivity 一并关闭
     */
    @Deprecated
    private ArrayList<Activity> activityList = new ArrayList<>();

    @Deprecated
    public void addActivity(Activity activity) {
        // Holds strong references to the activities until clearActivity runs.
        activityList.add(activity);
    }

    @Deprecated
    public void clearActivity() {
        // Every recorded activity is finished first, then the list is emptied, so a second call
        // does nothing.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Below API 21 the secondary dex files must be installed here, before any class in them is
        // loaded. From API 21 the runtime loads multiple dex files itself.
        if (Build.VERSION.SDK_INT < 21) {
            MultiDex.install(this);
        }
    }

    /**
     * T and Y show the same toast with the same icon; they differ only in background colour
     * (snackBarBackground for T, colorAccent for Y).
     */
    public static void T(Context context, String msg) {
        LToastUtil.T(context, msg, ContextCompat.getColor(context, R.color.snackBarBackground), R.drawable.ic_huo);
    }

    public void T(String msg) {
        T(this, msg);
    }

    public static void Y(Context context, String msg) {
        LToastUtil.T(context, msg, ContextCompat
                .getColor(context, R.color.colorAccent), R.drawable.ic_huo);
    }


    public void Y(String msg) {
        Y(this, msg);
    }

    /**
     * The title is the sender's name from the message's user info, or the sender ID if there is
     * none. When i > 1, a count is added; for example, i = 3 appends "(3条消息)". Non-text content is
     * shown as a hint for the conversation type. The intent carries the message to ChatActivity.
     * Returning true ends the method after the notification and forwarding.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {

        MessageContent content = message.getContent();

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("MESSAGE", message);
        //onReceive 的 消息学院写入到 ChatActivty 里的 intent中
        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            // Senders that come with user info are saved as friends in the local IM database
            // before the notification is built.
            RongDatabaseHelper.addFriend(this, new RongFriend(userInfo));
        }
        String title = userInfo != null ? userInfo.getName() : message.getSenderUserId();
        if (i > 1) {
            title += "(" + i + "条消息)";
        }
        String msgStr;
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            msgStr = textMessage.getContent();
        } else {
            msgStr = "(" + RongCloudUtil.getTypeHint(message.getConversationType()) + ")";
        }

        Notification notification = NotificationUtil.getInstance().createSimpleMessage(this, title, msgStr, i, intent);
        if (huoSessionNotificationIds == null) {
            huoSessionNotificationIds = new ArrayList<>();
        }
        // The notification ID is recorded so that cleanAllSessionNotification can cancel all
        // message notifications together.
        huoSessionNotificationIds.add(NotificationUtil.getInstance().sendNotification(this, notification));

        if (onReceiveMessageLists != null) {
            // Listeners are called in the order they were added, after the notification is posted;
            // null entries are skipped.
            for (RongIMClient.OnReceiveMessageListener messageListener : onReceiveMessageLists) {
                if (messageListener != null) {
                    messageListener.onReceived(message, i);
                }
            }
        }

        return true;
    }

    private static final int HUO_SESSION_NOTIFICATION_ID = -1;
    /**
     * Static, so the recorded IDs are shared across the process rather than tied to one instance.
     */
    private static ArrayList<Integer> huoSessionNotificationIds = new ArrayList<>();

    /**
     * Copies the IDs into an array, cancels them in one call, then clears the list. An empty list
     * does nothing.
     */
    public void cleanAllSessionNotification() {
        if (huoSessionNotificationIds != null && huoSessionNotificationIds.size() > 0) {
            Integer[] ids = new Integer[huoSessionNotificationIds.size()];
            huoSessionNotificationIds.toArray(ids);
            NotificationUtil.getInstance().cancel(this, ids);
            huoSessionNotificationIds.clear();
        }
    }

    private ArrayList<RongIMClient.OnReceiveMessageListener> onReceiveMessageLists;

    /**
     * Duplicates are allowed: a listener added twice is called twice per message, and each remove
     * call takes out only one occurrence.
     */
    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener onReceiveMessageListener) {
        if (onReceiveMessageLists == null) {
            onReceiveMessageLists = new ArrayList<>();
        }
        onReceiveMessageLists.add(onReceiveMessageListener);
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener onReceiveMessageListener) {
        if (onReceiveMessageLists != null) {
            onReceiveMessageLists.remove(onReceiveMessageListener);
        }
    }

    /**
     * 注册极光推送广播
     */
    public void registerJPushReceiver() {
        // Listens for the five push actions below. Each call replaces jPushReceiver with a new
        // instance, so unregisterJPushReceiver only reaches the newest one.
        jPushReceiver = new JPushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION");
        filter.addAction("cn.jpush.android.intent.CONNECTION");
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        registerReceiver(jPushReceiver, filter);
    }

    private JPushReceiver jPushReceiver;

    public void unregisterJPushReceiver() {
        // Does nothing if registerJPushReceiver was never called; the field is not reset
        // afterwards.
        if (jPushReceiver != null) {
            unregisterReceiver(jPushReceiver);
        }
    }

}
