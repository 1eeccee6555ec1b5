/*
 * Turns push broadcasts from the JPush SDK into in-app reactions: onReceive sends an arriving
 * notification to onMessageReceived and a tapped notification to onNotificationClick, and does
 * nothing for the other actions. Both handlers read the "key" field from the push's extra JSON and
 * switch on the same key scheme, "0" to "20". On arrival, each key gets a message text and usually
 * an AlertDialogActivity intent tagged with an alert type. alertMsg then either shows that text
 * through MyApplication.T or starts the intent, based on a stored preference and isForeground. On
 * a tap, the key instead picks which screen to open.
 */
package com.sellavel.workscoming.listener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.order.OrderDetailActivity;
import com.sellavel.workscoming.activity.order.OrderListMineActivity;
import com.sellavel.workscoming.activity.order.RecommendedOrderActivity;
import com.sellavel.workscoming.activity.other.AlertDialogActivity;
import com.sellavel.workscoming.activity.user.CertificationActivity;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.CheckResultUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * As a BroadcastReceiver, every callback here runs with the receiver's Context, not an Activity,
 * so each activity started from it carries FLAG_ACTIVITY_NEW_TASK.
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * These action strings are compared with intent.getAction() in onReceive; each must equal the
     * action the push SDK broadcasts, or its case never runs.
     */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is logged before the switch, so every broadcast this receiver gets appears in
        // the log, including actions that have no case.
        OtherUtil.logE("JPushReceiver", intent.getAction());
        // Only the notification-received and notification-opened actions do any work; connection
        // changes, registration IDs and custom messages reach empty cases, and any other action
        // passes through the switch with no effect.
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION_RECEIVED:
                onNotificationReceived(context, intent);
                break;

            case ACTION_NOTIFICATION_OPENED:
                onNotificationClick(context, intent);
                break;

            case ACTION_CONNECTION_CHANGE:
                break;

            case ACTION_REGISTRATION_ID:

                break;
            case ACTION_MESSAGE_RECEIVED:

                break;
        }
    }

    /********************* messageReceived ************************/

    private void onNotificationReceived(Context context, Intent intent) {
        // A received notification takes the message path: the text and dialog are built from the
        // notification's own extras and alert text.
        onMessageReceived(context, intent);
    }

    private void onMessageReceived(Context context, Intent intent) {
        // EXTRA_EXTRA carries the server's JSON payload and EXTRA_ALERT the notification text; if
        // the extras are absent or not valid JSON, the JSONObject constructor throws inside the
        // try and nothing is shown.
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        try {
            // optString returns an empty string when "key" is missing, and an empty or unknown key
            // matches no case, so no alert appears.
            String key = new JSONObject(extras).optString("key");
            String rawMessage = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            // The dialog intent is built once and shared by the cases; each case adds its
            // ALERT_TYPE and message text before passing it to alertMsg, and only case "19"
            // replaces it.
            Intent i = new Intent(context, AlertDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // The notification id is passed on to the dialog, with 0 used when the broadcast
            // carries none.
            i.putExtra("NOTIFICATION_ID",intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID,0));
            String notificationMsg = "";
            switch (key) {
                case "0":
                case "1":
                    // only a toast is shown for this push
                    notificationMsg = "有人关注了你!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ALERT);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    // Because the intent passed here is null, alertMsg always falls back to the
                    // plain message for these keys, whether or not the app is in the foreground.
                    alertMsg(context, notificationMsg, null);
                    break;

                /** 订单推送 **/
                case "2":
                    // Keys "2" and "3" show the server's own alert text with "!" appended, not a
                    // fixed message.
                    notificationMsg = rawMessage+"!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "3":
                    notificationMsg = rawMessage+"!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "4":
                    // From here to key "13", and again for "16" to "18", the text is fixed in
                    // code, the server's alert text is ignored, and the type is
                    // TYPE_ORDER_STATE_CHANGE.
                    notificationMsg = "已经就位!"+"订单即将开始了!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "5":
                    notificationMsg = "订单已完成!"+"快去验收";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "6":
                    notificationMsg = "订单已完成!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "7":
                    notificationMsg = "失误了吗!"+"被投诉了呢!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                /** 订单撤销推送 **/
                case "8":
                    notificationMsg = "哎呀，雇主希望撤销订单!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "9":
                    notificationMsg = "哎呀，撤销订单!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "10":
                    notificationMsg = "雇主同意了您的撤单请求!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "11":
                    notificationMsg = "哈哈，同意了您的撤销请求呢!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "12":
                    notificationMsg = "哎，您的撤销请求被拒绝了呢!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "13":
                    notificationMsg = "哎，您的撤销请求被拒绝了呢!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                /** 实名认证 **/
                case "14":
                    notificationMsg = "抱歉，您的实名认证没有通过!";
                    // The server text is added on a new line only when it is present; otherwise
                    // the fixed rejection sentence is shown alone.
                    if (!TextUtils.isEmpty(rawMessage)){
                        // append only the reason after the first colon (full-width or ASCII)
                        if (rawMessage.contains("：")){
                            // The full-width colon is checked first, so an ASCII colon is used
                            // only when no full-width one exists. A colon at the very end leaves
                            // the text whole: "Reason:" stays "Reason:", while "Reason: blurry"
                            // becomes " blurry", keeping its leading space.
                            if (rawMessage.indexOf("：")+1<rawMessage.length()){
                                rawMessage = rawMessage.substring(rawMessage.indexOf("：")+1);
                            }
                        }else if (rawMessage.contains(":")){
                            if (rawMessage.indexOf(":")+1<rawMessage.length()){
                                rawMessage = rawMessage.substring(rawMessage.indexOf(":")+1);
                            }
                        }

                        notificationMsg +="\n";
                        notificationMsg +=rawMessage;
                    }

                    // Unlike the order keys, a rejected verification uses TYPE_ALERT, the same
                    // type as keys "0", "1" and "20".
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ALERT);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                /** 异地登录，强制退出 **/
                case "15":
                    // The login-failure handling runs before the alert is built, so it also
                    // happens when alertMsg only shows the message instead of the TYPE_OUT_LINE
                    // dialog.
                    CheckResultUtil.onLoginFailure(context);
                    notificationMsg = "遭了，有人在别的地方登陆您的账号了!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_OUT_LINE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                /** 雇佣推送 **/
                case "16":
                    notificationMsg = "快，有人雇佣您了!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "17":
                    notificationMsg = "太棒了，已经接受您的雇佣了!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                case "18":
                    notificationMsg = "抱歉，任务被取消了!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_STATE_CHANGE);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
                // recommended task: opens the recommendation screen instead of the dialog
                case "19":
                    notificationMsg = "我为你找到个任务，快去看看!";
                    // The new intent drops everything set on the dialog intent, so the new-task
                    // flag and notification id are added again; the whole extras JSON goes along
                    // as PUSH_DATA_EXTRAS, and no ALERT_TYPE is set.
                    i = new Intent(context,RecommendedOrderActivity.class);
                    i.putExtra("PUSH_DATA_EXTRAS", extras);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("NOTIFICATION_ID",intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID,0));
                    alertMsg(context, notificationMsg, i);
                    break;
                // 证件审核提示
                case "20":
                    notificationMsg = "恭喜，身份审核已经通过!";
                    i.putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ALERT);
                    i.putExtra("ALERT_DIALOG_EXTRAS", notificationMsg);
                    alertMsg(context, notificationMsg, i);
                    break;
            }
        } catch (Exception e) {
            // Any exception while reading the payload or starting an activity goes to CrashHandler
            // and is not rethrown, so it does not leave onReceive.
            CrashHandler.getInstance().saveCrashInfo2File(context,e);
        }
    }

    /**
     * Chooses between a plain message and the given screen, and the order of checks matters. When
     * the only-app-notice preference is on and the app is not in the foreground, the message wins
     * even if an intent was given. Otherwise a null intent still gives the message, and any other
     * intent is started. For example, key "5" with the preference on and the app in the background
     * shows only the text; with the preference off, AlertDialogActivity opens.
     */
    private void alertMsg(Context context,String message,Intent alertIntent){
        if (SharedPreferencesUtils.isOnlyAppNotice(context)&&!isForeground(context)){
            T(context, message);
        }else if (alertIntent==null){
            T(context, message);
        }else{
            context.startActivity(alertIntent);
        }
    }

    /**
     * A thin wrapper over MyApplication.T, used by alertMsg for every outcome that shows only the
     * message.
     */
    public void T(Context context, String message) {
        MyApplication.T(context, message);
    }

    /********************* notification ************************/
    private void onNotificationClick(Context context, Intent intent) {
        // Uses the same payload and key scheme as onMessageReceived, but here the key picks a
        // screen to open; a missing or malformed payload goes to CrashHandler below, and an
        // unknown key opens nothing.
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        try {
            String key = new JSONObject(extras).optString("key");

            switch (key){
                case "0":
                case "1":
                    // Keys "0", "1" and "15" all open MainActivity.
                    Intent main = new Intent(context,MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //addFlags -> new activity window
                    context.startActivity(main);
                    break;
                //订单
                case "2":
                // Every order-state key from "2" to "13" opens the same order list; no order id is
                // read for these keys.
                case "3":
                case "4":
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                case "10":
                case "11":
                case "12":
                case "13":
                    Intent orderList = new Intent(context,OrderListMineActivity.class);
                    orderList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(orderList);
                    break;
                //实名认证没有通过
                case "14":
                    Intent authentication = new Intent(context, CertificationActivity.class);
                    authentication.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(authentication);
                    break;
                case "15":
                    Intent loginActivity = new Intent(context, MainActivity.class);
                    loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginActivity);
                    break;
                //雇佣
                case "16":
                case "17":
                case "18":
                    Intent orderListMine = new Intent(context, OrderListMineActivity.class);
                    orderListMine.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(orderListMine);
                    break;
                //推荐任务: open the order named in the push data
                case "19":
                    try {
                        // Only key "19" reads data.id from the payload. A missing data object
                        // throws here, and like an empty id it leaves the tap with no screen
                        // opened; the inner catch keeps that case from reaching CrashHandler.
                        String id = new JSONObject(extras).optJSONObject("data").optString("id");
                        if (!TextUtils.isEmpty(id)){
                            Intent recommendedIntent = new Intent(context, OrderDetailActivity.class);
                            recommendedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            recommendedIntent.putExtra("ARG_ORDER_ID",id);
                            context.startActivity(recommendedIntent);
                        }
                    } catch (Exception e) {
                    }
                    break;
                //证件审核提示
                case "20":
                    // Key "20" opens the same certification screen as a rejected verification, key
                    // "14".
                    Intent certificationI = new Intent(context, CertificationActivity.class);
                    certificationI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(certificationI);
                    break;
            }
        } catch (Exception e) {
            CrashHandler.getInstance().saveCrashInfo2File(context,e);
        }
    }

    /**
     * The flag starts as true and flips to false only on a positive match, so any case the checks
     * do not recognize counts as background.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // SDK_INT above 20 means API 21 and later, where the list of running processes is checked;
        // older versions read the top activity of the most recent task instead.
        if (Build.VERSION.SDK_INT > 20) {//5.0版本
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // One foreground-importance process whose package list contains this app's package is
            // enough; the loop keeps scanning, but nothing sets the flag back to true.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }

        } else {//5.0以下
            // Only the most recent task is requested, so the app counts as foreground only if its
            // activity is on top of that one task.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
        }

        return isInBackground;
    }

    /**
     * The opposite of isAppIsInBackground. A null context or no task gives false.
     */
    private boolean isForeground(Context context){
        return context != null && !isAppIsInBackground(context);
    }
}
