/*
 * Stand-in for the RongCloud IM SDK client (io.rong.imlib.RongIMClient), which is not served.
 * The IM service is out of reach, so this stand-in is the service: connect(token) succeeds with
 * any non-empty token (the stand-in server issues them); the connected user's id is the token's
 * text after its last ':' (the whole token when it holds none). Conversations and messages live in
 * memory for the whole process, so two users in one JVM can talk: a message sent to targetId X is
 * handed to the receive listener when the current user is X, and otherwise kept for X and handed
 * over when X connects. Sends are answered as sent; lists, history, drafts, unread counts and
 * pinning come from what it holds. Every callback runs on the main thread.
 * Written from the app's callers (RongCloudUtil, MyApplication, ChatActivity, SessionFragment).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIMClient {

    /**
     * Two codes here, each with text only; the SDK's ErrorCode has many more, and each of them
     * also carries a numeric value.
     */
    public enum ErrorCode {
        NOT_CONNECTED("not connected to the IM service"),
        PARAMETER_ERROR("invalid parameter");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        /**
         * Two states here, set only by connect and disconnect; the SDK's ConnectionStatus has
         * more, such as CONNECTING, NETWORK_UNAVAILABLE and one for being signed out by another
         * device.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        /** The token was refused (here: it was empty). */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many more received messages follow this one right away */
        boolean onReceived(Message message, int left);
    }

    /** Told when someone starts typing to the current user. */
    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, String typingContentType);
    }

    /** One user's side of one conversation. */
    private static class Record {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        String title;
        String portrait;
        int unread;
        boolean top;
        boolean listed;
        String draft;
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;

        Record(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        Message latest() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        Conversation snapshot() {
            Message latest = latest();
            return new Conversation(type, targetId, title, portrait, unread, top, draft,
                    latest != null ? latest.getContent() : null, latest != null ? latest.getSentTime() : 0);
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** owner user id -> (type + targetId -> record) */
    private static final Map<String, Map<String, Record>> STORE = new HashMap<>();
    /** owner user id -> messages received while another user was connected */
    private static final Map<String, List<Message>> PENDING = new HashMap<>();
    private static int nextMessageId = 1;

    private static Handler mainHandler;
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingListener;
    private static String currentUserId;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    /**
     * Ignores the context and only creates the main-thread handler that every callback is posted
     * to, where the SDK's init sets the client up for the app's key.
     */
    public static void init(Context context) {
        main();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingListener = listener;
    }

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
            return INSTANCE;
        }
        // No server checks the token: any non-empty one connects, and the user id is cut from its
        // text, so "abc:u42" connects as "u42" and "u42" as itself; in the SDK the service checks
        // the token, refuses a bad one and gives the user id.
        final String userId = token.substring(token.lastIndexOf(':') + 1);
        final List<Message> waiting;
        synchronized (RongIMClient.class) {
            currentUserId = userId;
            status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            waiting = PENDING.remove(userId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(userId);
            }
        });
        if (waiting != null) {
            for (int i = 0; i < waiting.size(); i++) {
                deliver(waiting.get(i), waiting.size() - 1 - i);
            }
        }
        return INSTANCE;
    }

    /**
     * Only marks the status: the user id stays current, so messages sent to that user are still
     * handed to the listener at once; in the SDK, disconnect ends the link to the service.
     */
    public void disconnect() {
        synchronized (RongIMClient.class) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The id of the user who connected last (kept after disconnect), or null before any. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * pushContent and pushData are ignored, as nothing is pushed; the SDK uses them for the
     * notification a receiver gets while offline.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message sent = store(type, targetId, content);
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (sent == null) {
                    callback.onError(null, ErrorCode.NOT_CONNECTED);
                    return;
                }
                callback.onAttached(sent);
                if (!connected) {
                    callback.onError(sent, ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(sent);
                }
            }
        });
        if (sent != null && connected) {
            handOver(sent);
        }
    }

    /** Sent as sendMessage sends, with full progress reported just before success. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        // No image is uploaded: the content is stored like any other message, and the only
        // progress reported is 100, where the SDK reports progress as the upload goes.
        sendMessage(type, targetId, content, pushContent, pushData, callback == null ? null
                : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, final String typingContentType) {
        final String from = currentUserId;
        final TypingStatusListener listener = typingListener;
        // Only the current user can be told, so only typing to oneself reaches a listener.
        if (listener != null && from != null && from.equals(targetId) && type != null) {
            final Conversation.ConversationType t = type;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTypingStatusChanged(t, from, typingContentType);
                }
            });
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        final List<Conversation> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            Map<String, Record> mine = currentUserId != null ? STORE.get(currentUserId) : null;
            if (mine != null) {
                List<Record> records = new ArrayList<>();
                for (Record r : mine.values()) {
                    if (r.listed) records.add(r);
                }
                Collections.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record a, Record b) {
                        if (a.top != b.top) return a.top ? -1 : 1;
                        long ta = a.latest() != null ? a.latest().getSentTime() : 0;
                        long tb = b.latest() != null ? b.latest().getSentTime() : 0;
                        return ta == tb ? 0 : (ta > tb ? -1 : 1);
                    }
                });
                for (Record r : records) result.add(r.snapshot());
            }
        }
        answer(callback, result);
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        synchronized (RongIMClient.class) {
            Map<String, Record> mine = currentUserId != null ? STORE.get(currentUserId) : null;
            if (mine != null && types != null) {
                List<Conversation.ConversationType> list = Arrays.asList(types);
                for (Record r : mine.values()) {
                    if (list.contains(r.type)) r.listed = false;
                }
            }
        }
        answer(callback, Boolean.TRUE);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Boolean removed;
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            removed = r != null && r.listed;
            if (r != null) r.listed = false;
        }
        answer(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            if (r != null) r.top = isTop;
        }
        answer(callback, Boolean.TRUE);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            draft = r != null && r.draft != null ? r.draft : "";
        }
        answer(callback, draft);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            Record r = record(currentUserId, type, targetId);
            if (r != null) r.draft = content;
        }
        answer(callback, Boolean.TRUE);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            if (r != null) r.draft = null;
        }
        answer(callback, Boolean.TRUE);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (RongIMClient.class) {
            Record r = record(currentUserId, type, targetId);
            if (r != null) r.notificationStatus = notificationStatus;
        }
        answer(callback, notificationStatus);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            result = r != null ? r.notificationStatus : Conversation.ConversationNotificationStatus.NOTIFY;
        }
        answer(callback, result);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            if (r != null) r.unread = 0;
        }
        answer(callback, Boolean.TRUE);
    }

    /** The newest messages first, at most count of them. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        history(type, targetId, null, -1, count, callback);
    }

    /** Messages older than oldestMessageId (-1: from the newest), newest first, at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        history(type, targetId, null, oldestMessageId, count, callback);
    }

    /** As above, only messages whose content class has the simple name objectName (e.g. "TextMessage"). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        history(type, targetId, objectName, oldestMessageId, count, callback);
    }

    /** Looks a message up by its holder and id (used when a Message is read back from a Parcel). */
    public static synchronized Message findMessage(String ownerId, int messageId) {
        Map<String, Record> records = STORE.get(ownerId);
        if (records != null) {
            for (Record r : records.values()) {
                for (Message m : r.messages) {
                    if (m.getMessageId() == messageId) return m;
                }
            }
        }
        return null;
    }

    private void history(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                         int count, final ResultCallback<List<Message>> callback) {
        if (currentUserId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        final List<Message> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            Record r = find(type, targetId);
            if (r != null) {
                for (int i = r.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = r.messages.get(i);
                    if (oldestMessageId >= 0 && m.getMessageId() >= oldestMessageId) continue;
                    // The SDK matches objectName against the registered tag of the message type
                    // (such as RC:TxtMsg); this compares it with the content's Java class simple
                    // name, so such a tag never matches here.
                    if (objectName != null && !objectName.equals(m.getContent().getClass().getSimpleName())) continue;
                    result.add(m);
                }
            }
        }
        answer(callback, result);
    }

    /** Stores the sender's copy; null when no user has connected. */
    private static synchronized Message store(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (currentUserId == null || type == null || targetId == null || content == null) return null;
        Record r = record(currentUserId, type, targetId);
        Message m = new Message(nextMessageId++, currentUserId, type, targetId, currentUserId, content, System.currentTimeMillis());
        r.messages.add(m);
        r.listed = true;
        return m;
    }

    /** Stores the receiver's copy and hands it to the listener now, or keeps it until the receiver connects. */
    private static void handOver(Message sent) {
        String receiver = sent.getTargetId();
        Message copy;
        boolean now;
        synchronized (RongIMClient.class) {
            // The receiver sees the conversation under the sender's id.
            Record r = record(receiver, sent.getConversationType(), sent.getSenderUserId());
            copy = new Message(nextMessageId++, receiver, sent.getConversationType(), sent.getSenderUserId(),
                    sent.getSenderUserId(), sent.getContent(), sent.getSentTime());
            r.messages.add(copy);
            r.listed = true;
            r.unread++;
            UserInfo sender = sent.getContent().getUserInfo();
            if (sender != null) {
                r.title = sender.getName();
                r.portrait = sender.getPortraitUri() != null ? sender.getPortraitUri().toString() : null;
            }
            now = receiver.equals(currentUserId);
            if (!now) {
                List<Message> waiting = PENDING.get(receiver);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    PENDING.put(receiver, waiting);
                }
                waiting.add(copy);
            }
        }
        if (now) deliver(copy, 0);
    }

    private static void deliver(final Message message, final int left) {
        post(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) receiveListener.onReceived(message, left);
            }
        });
    }

    private static Record find(Conversation.ConversationType type, String targetId) {
        Map<String, Record> mine = currentUserId != null ? STORE.get(currentUserId) : null;
        return mine != null ? mine.get(type + "/" + targetId) : null;
    }

    private static Record record(String owner, Conversation.ConversationType type, String targetId) {
        if (owner == null) return null;
        Map<String, Record> mine = STORE.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            STORE.put(owner, mine);
        }
        String key = type + "/" + targetId;
        Record r = mine.get(key);
        if (r == null) {
            r = new Record(type, targetId);
            mine.put(key, r);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T> void answer(final ResultCallback callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    private static synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static void post(Runnable runnable) {
        main().post(runnable);
    }
}
