/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation), which is not served: a
 * snapshot of one conversation as the process-wide store in io.rong.imlib.RongIMClient holds it.
 * Written from the app's callers.
 */
package io.rong.imlib.model;

public class Conversation {

    /**
     * Plain constants here; in the SDK each conversation type and each notification status also
     * carries a numeric value.
     */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE
    }

    public enum ConversationNotificationStatus {
        NOTIFY, DO_NOT_DISTURB
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private boolean top;
    private String draft;
    private MessageContent latestMessage;
    private long receivedTime;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle, String portraitUrl,
                        int unreadMessageCount, boolean top, String draft, MessageContent latestMessage, long receivedTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.portraitUrl = portraitUrl;
        this.unreadMessageCount = unreadMessageCount;
        this.top = top;
        this.draft = draft;
        this.latestMessage = latestMessage;
        this.receivedTime = receivedTime;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getDraft() {
        return draft;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
