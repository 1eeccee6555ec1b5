/*
 * Wraps the Rong IM client for the app: connecting with a stored token, sending text, voice and
 * image messages with the sender's profile attached, and forwarding conversation, draft,
 * notification, typing and history calls to the RongIMClient singleton. Outgoing text and voice
 * messages pass through sendMessage, and images through sendImageMessage. Both read the current
 * user id from the client and the nickname and portrait from SharedPreferencesUtils. sendMessage
 * refuses to send when that id is empty. Image sending decodes the file, writes a full copy and a
 * thumbnail to the cache directory, and can be wrapped in a Runnable handed to HttpUtil.getThread.
 * Conversation types are also mapped to and from the int codes 890–898 so they can travel as plain
 * ints, for example in an Intent extra.
 */
package com.sellavel.workscoming.utils.rongCloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.activity.user.ChatActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.HttpUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class RongCloudUtil {

    public static final String RONG_CLOUD_APP_KEY = "RONG_CLOUD_APP_KEY";

    /**
     * Int codes for Conversation.ConversationType values; getConversationType and
     * formatConversationType convert between them, and talk puts PRIVATE into the chat Intent.
     */
    public static final int PUSH_SERVICE = 890;
    public static final int PUBLIC_SERVICE = 891;
    public static final int APP_PUBLIC_SERVICE = 892;
    public static final int SYSTEM = 893;
    public static final int CHATROOM = 894;
    public static final int GROUP = 895;
    public static final int DISCUSSION = 896;
    public static final int PRIVATE = 897;
    public static final int CUSTOMER_SERVICE = 898;

    /**
     * Created lazily on first use; the synchronized getter keeps two threads from building
     * separate instances.
     */
    private static Random random;
    public static synchronized int getRandomInt(int max)
    {
        if (random == null)
            random = new Random();
        // Returns 0 to max-1; Random.nextInt throws IllegalArgumentException when max is 0 or
        // negative.
        return random.nextInt(max);
    }
    /**
     * Yields 0–31; sendImageMessage appends it to the current millis so that two images sent in
     * the same millisecond are unlikely to get the same cache file names.
     */
    public static int getRandomInt()
    {
        return getRandomInt(32);
    }

    /**
     * When no token is stored it does nothing and never calls the callback, so a caller waiting on
     * the callback gets no answer.
     */
    public static void connect(Context context, RongIMClient.ConnectCallback callback)
    {
        String token = SharedPreferencesUtils.getRongToken(context);
        if (TextUtils.isEmpty(token)==false)
        {
            RongIMClient.connect(token,callback);
        }
    }

    /**
     * Central send path for non-image messages: stamps the message with a UserInfo built from the
     * client's current user id and the locally stored nickname and portrait, then passes content
     * and data through as push content and push data.
     */
    public static void sendMessage(Context context, Conversation.ConversationType conversationType, String targetId, MessageContent message, String content, String data, IRongCallback.ISendMessageCallback callback)
    {
        String id = getUserId();
        // Without a current user id the send is dropped after a toast, and the callback is never
        // invoked.
        if (TextUtils.isEmpty(id))
        {
            MyApplication.T(context, "当前用户信息缺失，请尝试重新登录");
            return;
        }
        String name = SharedPreferencesUtils.getNickName(context);
        Uri img = Uri.parse(SharedPreferencesUtils.getPortrait(context));
        message.setUserInfo(new UserInfo(id, name, img));
        getInstance().sendMessage(conversationType, targetId, message, content, data, callback);
    }


    public static void sendPrivateMessage(Context context, String targetId, MessageContent message, String content, String data, IRongCallback.ISendMessageCallback callback)
    {
        sendMessage(context,Conversation.ConversationType.PRIVATE,targetId,message,content,data,callback);
    }


    public static void sendPrivateMessage(Context context, String targetId, String message, IRongCallback.ISendMessageCallback callback)
    {
        sendSimpleTextMessage(context,Conversation.ConversationType.PRIVATE,targetId,message,callback);
    }
    public static void sendSimpleTextMessage(Context context, Conversation.ConversationType conversationType, String targetId, String message, IRongCallback.ISendMessageCallback callback)
    {
        // The text doubles as the push content, and push data is empty.
        sendMessage(context,conversationType,targetId,TextMessage.obtain(message),message,"",callback);
    }



    /**
     * Builds an ImageMessage from a local file. The decoded bitmap is re-encoded as a full-size
     * JPEG and as a thumbnail no larger than 160×160, both in the cache directory. It is then sent
     * with the same UserInfo stamping as sendMessage. Decoding and compressing happen in this
     * call; the Runnable variants below let callers hand that work to HttpUtil.getThread.
     */
    public static void sendImageMessage(Context context, File imageFile, Conversation.ConversationType conversationType, String targetId, String content, String data, RongIMClient.SendImageMessageCallback callback)
    {
        // Concatenated as text, not added: millis 1234 and random 7 give "12347", used in both the
        // source and thumb names so the pair matches.
        String time = ""+System.currentTimeMillis()+getRandomInt();
        File imageFileSource = new File(context.getCacheDir(), "source" + time + ".jpg");
        File imageFileThumb  = new File(context.getCacheDir(), "thumb"  + time + ".jpg");
        try {
            InputStream inputStream = new FileInputStream(imageFile);
            Bitmap bmpSource = BitmapFactory.decodeStream(inputStream);
            // a file that is no image is not sent
            if (bmpSource == null) {
                inputStream.close();
                // Returns before any cache file is created and without calling the callback.
                return;
            }
            imageFileSource.createNewFile();
            FileOutputStream fosSource = new FileOutputStream(imageFileSource);
            // Quality 100 re-encode, so the full-size copy that is sent is always JPEG whatever
            // format the input file had.
            bmpSource.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);
            fosSource.close();
            Matrix m = new Matrix();
            // Fits the whole bitmap into a 160×160 box keeping its aspect ratio: 800×600 becomes
            // 160×120 (scale 0.2), and a smaller 100×80 is scaled up to 160×128 (scale 1.6).
            m.setRectToRect(new RectF(0, 0, bmpSource.getWidth(), bmpSource.getHeight()), new RectF(0, 0, 160, 160), Matrix.ScaleToFit.CENTER);
            Bitmap bmpThumb = Bitmap.createBitmap(bmpSource, 0, 0, bmpSource.getWidth(), bmpSource.getHeight(), m, true);
            imageFileThumb.createNewFile();
            FileOutputStream fosThumb = new FileOutputStream(imageFileThumb);
            // Quality 60 keeps the thumbnail file smaller than the quality-100 source copy.
            bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
            fosThumb.close();
            inputStream.close();
            bmpThumb.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Thumbnail URI is passed first and the full-size copy second.
        ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(imageFileThumb), Uri.fromFile(imageFileSource));
        String id = getUserId();
        String name = SharedPreferencesUtils.getNickName(context);
        Uri img = Uri.parse(SharedPreferencesUtils.getPortrait(context));
        imgMsg.setUserInfo(new UserInfo(id, name, img));
        // Uses the client's image-specific send, which reports through a SendImageMessageCallback
        // instead of ISendMessageCallback.
        getInstance().sendImageMessage(conversationType, targetId, imgMsg, content, data, callback);
    }

    public static void sendImageMessageOnRunnable(Context context,String imageFile, Conversation.ConversationType conversationType,  String targetId,  String content,  String data, RongIMClient.SendImageMessageCallback callback)
    {
        sendImageMessageOnRunnable(context, new File(imageFile), conversationType, targetId, content, data, callback);
    }

    public static void sendImageMessageOnRunnable(Context context, File imagePath, Conversation.ConversationType conversationType,  String targetId,  String content,  String data, RongIMClient.SendImageMessageCallback callback)
    {
        // Wraps the send in an ImageMessageRunnable and passes it to HttpUtil.getThread; decoding,
        // file writing and sending all happen only when that Runnable runs.
        HttpUtil.getThread(getImageMessageOnRunnable(context, imagePath,  conversationType,  targetId,  content,  data, callback));
    }

    public static void sendImageMessageOnRunnable(Context context,String imagePath, String targetId, RongIMClient.SendImageMessageCallback callback)
    {
        // Defaults for the short overloads: conversation PRIVATE, push content "（图片信息）", push data
        // empty.
        sendImageMessageOnRunnable(context,imagePath, Conversation.ConversationType.PRIVATE, targetId, "（图片信息）", "", callback);
    }

    public static void sendImageMessageOnRunnable(Context context,File imageFile, String targetId, RongIMClient.SendImageMessageCallback callback)
    {
        sendImageMessageOnRunnable(context,imageFile, Conversation.ConversationType.PRIVATE, targetId, callback);
    }

    public static void sendImageMessageOnRunnable(Context context, File imageFile, Conversation.ConversationType conversationType,  String targetId, RongIMClient.SendImageMessageCallback callback)
    {
        sendImageMessageOnRunnable(context,imageFile, conversationType, targetId, "（图片信息）", "", callback);
    }

    public static Runnable getImageMessageOnRunnable(Context context, File imageFile, Conversation.ConversationType conversationType, String targetId, String content, String data, RongIMClient.SendImageMessageCallback callback)
    {
        return new ImageMessageRunnable(context,imageFile, conversationType, targetId, content, data, callback);
    }

    /**
     * Holds every argument of sendImageMessage until run(), which replays them unchanged; it keeps
     * a reference to the Context, so that Context stays reachable until the Runnable is released.
     */
    public static class ImageMessageRunnable implements Runnable
    {
        private Context context;
        private File imageFile;
        private Conversation.ConversationType conversationType;
        private String targetId;
        private String content;
        private String data;
        private RongIMClient.SendImageMessageCallback callback;
        public ImageMessageRunnable(Context context, File imageFile, Conversation.ConversationType conversationType, String targetId, String content, String data, RongIMClient.SendImageMessageCallback callback)
        {
            this.context = context;
            this.imageFile = imageFile;
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.content = content;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            sendImageMessage(context,imageFile, conversationType, targetId, content, data, callback);
        }

    }
    /**
     * The File object is made now, but the file is only read when run() executes, so it must still
     * exist at that time.
     */
    public static Runnable getImageMessageOnRunnable(Context context, String imagePath, Conversation.ConversationType conversationType, String targetId, String content, String data, RongIMClient.SendImageMessageCallback callback)
    {
        return getImageMessageOnRunnable(context,new File(imagePath), conversationType, targetId, content, data, callback);
    }

    public static void sendVoiceMessage(Context context, Conversation.ConversationType conversationType, String targetId, String voicePath, int voiceLenth, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback)
    {
        // The voice file path and its length go straight into VoiceMessage.obtain, and the message
        // then goes through sendMessage, so it gets the same sender stamping and empty-id check as
        // text.
        sendMessage(context,conversationType,targetId,VoiceMessage.obtain(Uri.fromFile(new File(voicePath)),voiceLenth),pushContent,pushData,callback);
    }

    public static void sendVoiceMessage(Context context, Conversation.ConversationType conversationType, String targetId, String voicePath, int voiceLenth, IRongCallback.ISendMessageCallback callback)
    {
        // Push content defaults to "（语音信息）" and push data to empty.
        sendVoiceMessage(context,conversationType,targetId,voicePath,voiceLenth,"（语音信息）","",callback);
    }

    /**
     * PUSH_SERVICE and PUBLIC_SERVICE have no case here, so they get the default "通知", as would
     * any other unlisted type.
     */
    public static String getTypeHint(Conversation.ConversationType conversationType)
    {
        String hint;
        switch (conversationType)
        {
            case PRIVATE:
                hint = "私聊消息";
                break;
            case GROUP:
                hint = "群消息";
                break;
            case DISCUSSION:
                hint = "讨论组消息";
                break;
            case SYSTEM:
                hint = "系统消息";
                break;
            case CUSTOMER_SERVICE:
                hint = "客服消息";
                break;
            case APP_PUBLIC_SERVICE:
                hint = "系统服务";
                break;
            case CHATROOM:
                hint = "聊天室消息";
                break;
            default:
                hint = "通知";
                break;
        }
        return hint;
    }

    /**
     *
     * @param context
     * @param peopleId 对方ID
     * @param peopleName 对方NAME
     * @param peopleImg 对方IMG
     */
    public static void talk(Context context, String peopleId, String peopleName, String peopleImg) {
        // Opens ChatActivity for a private chat; the type travels as the int code PRIVATE (897)
        // under "CHAR_TYPE", which formatConversationType turns back into
        // ConversationType.PRIVATE.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("PEOPLE_NAME", peopleName);
        intent.putExtra("PEOPLE_ID", peopleId);
        intent.putExtra("PEOPLE_IMG", peopleImg);
        intent.putExtra("CHAR_TYPE", PRIVATE);
        context.startActivity(intent);
    }

    /**
     * 查看客服消息
     * @param context
     */
    public static void customerService(Context context)
    {
        // Builds a placeholder notice through LAlertDialog.getInstance; the button listener only
        // dismisses the dialog, and no customer-service conversation is opened.
        LAlertDialog.getInstance(context, "提示", "程序猿们正在努力建造新的客服平台\n敬请期待", "知道了", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
        dialog.dismiss();
            }
        });
    }

    /**
     * From here on, the methods forward their arguments and callback unchanged to the RongIMClient
     * singleton; results arrive only through the callbacks.
     */
    public static void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback)
    {
        getInstance().getConversationList(callback);
    }

    public static void clearConversations(RongIMClient.ResultCallback callback, Conversation.ConversationType... conversationType)
    {
        // Each type passed in the varargs is cleared; with no types an empty array is passed on.
        getInstance().clearConversations(callback,conversationType);
    }

    public static void removeConversation(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> callback)
    {
        getInstance().removeConversation(conversationType,targetId,callback);
    }

    public static void setConversationToTop(Conversation.ConversationType conversationType, String id, boolean isTop, RongIMClient.ResultCallback<Boolean> callback)
    {
        getInstance().setConversationToTop(conversationType,id, isTop, callback);
    }

    /* 获取聊天的草稿 */

    public static void getTextMessageDraft(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<String> callback)
    {
        getInstance().getTextMessageDraft(conversationType,targetId,callback);
    }

    /*  保存草稿  */

    public static void saveTextMessageDraft(Conversation.ConversationType conversationType, String targetId, String content, RongIMClient.ResultCallback<Boolean> callback)
    {
        getInstance().saveTextMessageDraft(conversationType,targetId,content,callback);
    }
    /* 清除草稿  */
    public static void clearTextMessageDraft(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> callback)
    {
        getInstance().clearTextMessageDraft(conversationType,targetId,callback);
    }

    /*
     * 设置消息提醒状态
     * @param conversationType 会话类型
     * @param targetId 会话id
     * @param notificationStatus 消息提醒状态
     */
    public static void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, Conversation.ConversationNotificationStatus notificationStatus, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        getInstance().setConversationNotificationStatus(conversationType,targetId,notificationStatus,callback);
    }
    /*
     * 获取消息提醒状态
     * @param conversationType 会话类型
     * @param targetId 会话id
     */
    public static void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        getInstance().getConversationNotificationStatus(conversationType,targetId,callback);
    }
    /*
     * 正在输入状态
     * @param conversationType 会话的类型
     * @param targetId 用户id/群组id/聊天室id
     * @param typingContentType 消息类型，参数为消息的ObjectName
     */
    public static void sendTypingStatus(Conversation.ConversationType conversationType, String targetId, String typingContentType)
    {
        getInstance().sendTypingStatus(conversationType,targetId,typingContentType);
    }

    public static void setTypingStatusListener(RongIMClient.TypingStatusListener listener)
    {
        // Registered through the static RongIMClient.setTypingStatusListener, not through
        // getInstance.
        RongIMClient.setTypingStatusListener(listener);
    }
    /* 清除unreadCount 消息
     * @param conversationType
     * @param targetId 用户id/讨论组id/群组id等
     */
    public static void clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> resultCallback)
    {
        getInstance().clearMessagesUnreadStatus(conversationType,targetId,resultCallback);
    }

    /*
     * Gets the most recent messages.
     * @param conversationType The conversation type.
     * @param targetId Id of the target user, group or discussion.
     * @param count Size of messages want to get.
     * @param callback The callback of receiving messages.
     */
    public static void getLatestMessages(Conversation.ConversationType conversationType, String targetId, int count, RongIMClient.ResultCallback<List<Message>> callback)
    {
        getInstance().getLatestMessages(conversationType,targetId,count,callback);
    }


    /*
     * Gets the record of the messages.
     * @param conversationType Conversation type.
     * @param targetId ID of user, group or discussion
     * @param oldestMessageId Id of the oldest message already loaded.
     * @param count Size of messages want to pull.
     * @param callback The callback of getting the result.
     */
    public void getHistoryMessages(Conversation.ConversationType conversationType, String targetId, int oldestMessageId, int count, RongIMClient.ResultCallback<List<Message>> callback)
    {
        // Declared non-static, unlike most of this class, so callers need a RongCloudUtil object
        // even though the method reads no fields; the same holds for the objectName overload
        // below.
        getInstance().getHistoryMessages(conversationType,targetId,oldestMessageId,count,callback);
    }

    /*
     * Gets the record of the messages of one message type.
     * @param conversationType Conversation type.
     * @param targetId ID of user, group or discussion
     * @param objectName The message type to return.
     * @param oldestMessageId Id of the oldest message already loaded.
     * @param count Size of messages want to pull.
     * @param callback The callback of getting the result.
     */
    public void getHistoryMessages(Conversation.ConversationType conversationType, String targetId, String objectName, int oldestMessageId, int count, RongIMClient.ResultCallback<List<Message>> callback)
    {
        getInstance().getHistoryMessages(conversationType,targetId,objectName,oldestMessageId,count,callback);
    }

    /*
     * @return id of the currently connected user
     */
    public static String getUserId()
    {
        // sendMessage treats an empty result here as a missing login and refuses to send.
        return getInstance().getCurrentUserId();
    }

    /**
     * Disconnect from Server.
     */
    public static void disconnect()
    {
        getInstance().disconnect();
    }

    public static boolean isConnected()
    {
        // True only for CONNECTED; any other status, including one where a connection is still
        // being made, gives false.
        return getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }
    /**
     获取融云客户端对象
     @return
     */
    public static RongIMClient getInstance()
    {
        // Every helper in this class goes through this accessor, so all calls share the client's
        // single instance.
        return RongIMClient.getInstance();
    }

    /**
     * Enum to int code; a value with no case keeps the starting PRIVATE (897). Example: GROUP
     * gives 895, and formatConversationType(895) returns GROUP again.
     */
    public static int getConversationType(Conversation.ConversationType type)
    {
        int result = PRIVATE;
        // Case labels are ConversationType enum constants, while the assignments use this class's
        // int fields of the same names.
        switch (type)
        {
            case PUSH_SERVICE:
                result = PUSH_SERVICE;
                break;
            case PUBLIC_SERVICE:
                result = PUBLIC_SERVICE;
                break;
            case APP_PUBLIC_SERVICE:
                result = APP_PUBLIC_SERVICE;
                break;
            case SYSTEM:
                result = SYSTEM;
                break;
            case CHATROOM:
                result = CHATROOM;
                break;
            case GROUP:
                result = GROUP;
                break;
            case DISCUSSION:
                result = DISCUSSION;
                break;
            case PRIVATE:
                result = PRIVATE;
                break;
            case CUSTOMER_SERVICE:
                result = CUSTOMER_SERVICE;
                break;
        }
        return result;
    }

    /**
     * Int code back to the enum; any number outside 890–898 falls to PRIVATE, so 0 gives PRIVATE.
     */
    public static Conversation.ConversationType formatConversationType(int type)
    {
        Conversation.ConversationType conversationType;
        switch (type)
        {
            case PUSH_SERVICE:
                conversationType = Conversation.ConversationType.PUSH_SERVICE;
                break;
            case PUBLIC_SERVICE:
                conversationType = Conversation.ConversationType.PUBLIC_SERVICE;
                break;
            case APP_PUBLIC_SERVICE:
                conversationType = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                break;
            case SYSTEM:
                conversationType = Conversation.ConversationType.SYSTEM;
                break;
            case CHATROOM:
                conversationType = Conversation.ConversationType.CHATROOM;
                break;
            case GROUP:
                conversationType = Conversation.ConversationType.GROUP;
                break;
            case DISCUSSION:
                conversationType = Conversation.ConversationType.DISCUSSION;
                break;
            case PRIVATE:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case CUSTOMER_SERVICE:
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
                break;
            default:
                conversationType = Conversation.ConversationType.PRIVATE;
        }
        return conversationType;
    }
}
