/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message), which is not served: one message
 * as one user's copy of it holds it (its conversation, the sender, the content). The IM service is
 * out of reach; messages live in the process (see io.rong.imlib.RongIMClient). As a Parcelable it
 * writes only its owner and id, and reading it back looks the message up in that process-wide
 * store, so it travels in Intents within the app's process.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

public class Message implements Parcelable {
    private final int messageId;
    private final String ownerId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(int messageId, String ownerId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.ownerId = ownerId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The other side of the conversation, seen from the user who holds this copy. */
    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** The user whose copy this is. */
    public String getOwnerId() {
        return ownerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerId);
        dest.writeInt(messageId);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            String owner = source.readString();
            int id = source.readInt();
            return RongIMClient.findMessage(owner, id);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
