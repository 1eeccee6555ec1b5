/*
 * Builds status-bar notifications with NotificationCompat and posts them through one shared
 * instance that numbers them. The create methods wrap the caller's Intent in a PendingIntent with
 * request code 1 and pass fixed icons, auto-cancel and DEFAULT_ALL into createNotification. The
 * send methods post the result through sendNotification, which takes the next id from a counter,
 * records it in notificationIds and returns it so the caller can cancel it later. The
 * NotificationManager is looked up on first use and cached, and each method that uses it calls
 * getNotificationManager first.
 */
package com.sellavel.workscoming.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.sellavel.workscoming.R;

import java.util.ArrayList;

/**
 * 手机状态栏通知
 */

public class NotificationUtil
{
    /**
     * 添加通知显示
     * @param iconSmall 消息图标
     * @param contentTitle 通知标题
     * @param text 通知内容
     * @param subText 通知副标题
     * @param style 通知样式大内容、大图片等
     * @param contentInfo 通知右侧内容
     * @param number 统计消息数
     */
    public Notification createNotification(Context context, int iconSmall, String contentTitle,
                                           String text, String subText, NotificationCompat.Style style,
                                           String contentInfo, int number, boolean autoCancel,
                                           Bitmap iconLarge, PendingIntent intent, int defaults)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The same PendingIntent serves as the tap action and as the full-screen intent;
        // VISIBILITY_PRIVATE hides the content on a secure lock screen.
        builder.setSmallIcon(iconSmall)//设置通知消息图标
                .setContentTitle(contentTitle)//设置通知标题
                .setContentText(text)//设置通知内容
                .setSubText(subText)// 通知副标题
                .setContentInfo(contentInfo)//设置通知右侧内容
                .setNumber(number)// 在右侧（或下面）统计这个通知中包含的消息数量
                .setAutoCancel(autoCancel)//设置true，意味着状态栏点击通知将会消失
                .setLargeIcon(iconLarge) //设置通知消息大图标
                .setContentIntent(intent) //设置通知跳转内容（点击通知）
                .setDefaults(defaults)  // 设置声音、灯光、振动  Notification.DEFAULT_ALL
                .setWhen(System.currentTimeMillis())// 设置通知时间
                .setStyle(style)// 设置 大内容、大图片等
                .setFullScreenIntent(intent, true)//  设置HUD显示、全屏显示
                .setPriority(Notification.PRIORITY_MAX) // 设置HUD显示、全屏显示
                .setVisibility(Notification.VISIBILITY_PRIVATE) ;// 设置HUD显示、全屏显示

        return builder.build();
    }

    /**
     * 普通通知
     */
    public Notification createSimpleMessage(Context context, String contentTitle, String text, int number, Intent theIntent)
    {
        PendingIntent intent = PendingIntent.getActivity(context, 1, theIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The large icon is decoded from resources on every call; number is shown as the message
        // count while subText, style and contentInfo stay null.
        return createNotification(context, R.drawable.ic_notification_small, contentTitle, text, null, null,
                null, number, true, BitmapFactory.decodeResource(context.getResources(), R.mipmap.mis_ic_launcher_round),
                intent, Notification.DEFAULT_ALL);
    }

    public Notification createSimpleMessage(Context context, String contentTitle, String text, String subText, Intent theIntent)
    {
        // With FLAG_UPDATE_CURRENT and request code 1, an existing matching PendingIntent is reused
        // and its extras are replaced with those of theIntent.
        PendingIntent intent = PendingIntent.getActivity(context, 1, theIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The contentInfo slot stays null.
        return createNotification(context, R.drawable.ic_notification_small, contentTitle, text, subText, null,
                null, 1, true, BitmapFactory.decodeResource(context.getResources(), R.mipmap.mis_ic_launcher_round),
                intent, Notification.DEFAULT_ALL);
    }

    /**
     * 编写通知（大内容）
     */
    public Notification createBigTextMessage(Context context, String contentTitle, String text, String subText, String bigContent, Intent theIntent)
    {
        PendingIntent intent = PendingIntent.getActivity(context, 1, theIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The expanded view shows bigContent under contentTitle with subText as summary;
        // collapsed, the notification still shows text.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(bigContent);
        style.setBigContentTitle(contentTitle);
        style.setSummaryText(subText);
        return createNotification(context, R.drawable.ic_notification_small, contentTitle, text, subText, style,
                null, 1, true, BitmapFactory.decodeResource(context.getResources(), R.mipmap.mis_ic_launcher_round),
                intent, Notification.DEFAULT_ALL);
    }

    /**
     * 编写通知（大图片）
     */
    public Notification createBigPictureMessage(Context context, String contentTitle, String text, String subText, Bitmap bigImg, Intent theIntent)
    {
        PendingIntent intent = PendingIntent.getActivity(context, 1, theIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The expanded view shows bigImg under contentTitle with subText as summary, while the
        // collapsed view keeps text and the launcher icon.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(bigImg);
        style.setBigContentTitle(contentTitle);
        style.setSummaryText(subText);
        return createNotification(context, R.drawable.ic_notification_small, contentTitle, text, subText, style,
                null, 1, true, BitmapFactory.decodeResource(context.getResources(), R.mipmap.mis_ic_launcher_round),
                intent, Notification.DEFAULT_ALL);
    }

    /**
     * 发送普通通知
     * @return int 通知标志id
     */
    public int sendSimpleMessage(Context context, String contentTitle, String text, String subText, Intent intent)
    {
        // Returns the id handed out by sendNotification; pass it to cancel to remove this
        // notification.
        return sendNotification(context, createSimpleMessage(context, contentTitle, text, subText, intent));
    }

    /**
     * Same as the overload above, but sets a message count instead of a sub text.
     */
    public int sendSimpleMessage(Context context, String contentTitle, String text, int number, Intent intent)
    {
        return sendNotification(context, createSimpleMessage(context, contentTitle, text, number, intent));
    }


    /**
     * 发送通知（大内容）
     * @return int 通知标志id
     */
    public int sendBigTextMessage(Context context, String contentTitle, String text, String subText, String bigContent, Intent intent)
    {
        return sendNotification(context, createBigTextMessage(context, contentTitle, text, subText, bigContent, intent));
    }

    /**
     * 发送通知（大图片）
     * @return int 通知标志id
     */
    public int sendBigPictureMessage(Context context, String contentTitle, String text, String subText, Bitmap bigImg, Intent intent)
    {
        return sendNotification(context, createBigPictureMessage(context, contentTitle, text, subText, bigImg, intent));
    }

    /**
     * Private; the single instance comes from getInstance.
     */
    private NotificationUtil()
    {

    }

    /**
     * Next id for automatically numbered notifications: the first is -16777216, the next
     * -16777215, one step per sendNotification(Context, Notification) call.
     */
    private int notificationId = -16777216;
    private NotificationManager notificationManager;
    /**
     * Ids posted through this instance, each stored once; cancel and cancelAll leave the list
     * unchanged.
     */
    private ArrayList<Integer> notificationIds = new ArrayList<>();
    private static NotificationUtil notificationUtil;
    /**
     * Creates the one instance lazily; synchronized on the class so two first callers still share
     * it.
     */
    public synchronized static NotificationUtil getInstance()
    {
        if (notificationUtil == null)
        {
            notificationUtil = new NotificationUtil();
        }
        return notificationUtil;
    }

    /**
     * 取消所有通知
     */
    public void cancelAll(Context context)
    {
        getNotificationManager(context);
        notificationManager.cancelAll();
    }

    /**
     * 取消某个(或某些)通知
     */
    public void cancel(Context context, Integer... id)
    {
        getNotificationManager(context);
        // Null entries are skipped, so a caller can pass ids that were never assigned.
        for (Integer i : id)
        {
            if (i != null)
            {
                notificationManager.cancel(i);
            }
        }
    }


    /**
     * 发送一个通知，指定id
     */
    public void sendNotification(Context context, Notification notification, int id)
    {
        // Posting with an id already on screen replaces that notification; the contains check
        // keeps notificationIds free of duplicates.
        getNotificationManager(context);
        notificationManager.notify(id, notification);
        if (!notificationIds.contains(id))
        {
            notificationIds.add(id);
        }
    }

    /**
     * 发送一个通知
     * @return int 返回通知标示符
     */
    public synchronized int sendNotification(Context context, Notification notification)
    {
        // Read and increment happen under the instance lock, so concurrent callers get distinct
        // ids.
        int id = notificationId;
        notificationId++;
        sendNotification(context, notification, id);
        return id;
    }

    public NotificationManager getNotificationManager(Context context)
    {
        if (notificationManager == null)
        {
            // The service is fetched with the Context of the first call and reused for all later
            // ones.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
