/*
 * Wraps one Rong IM Message as a chat list item. The getters pull the sender's name, portrait and
 * id from the wrapped message. getType packs who sent the message and what kind of content it
 * holds into one int and stores it in the inherited type field. The static getIdentity and
 * getMessageType unpack that int again, and equals matches a ChatBean by its wrapped message.
 */
package com.sellavel.workscoming.bean.session;

import android.net.Uri;

import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.StickerMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.net.URI;

/**
 * 会话消息实体类
 */

public class ChatBean extends ItemBaseBean {

    /**
     * The packed type keeps the content kind in the low six bits (mask 0x3f) and the sender side
     * in the top two bits of the byte (0xc0 or 0x80); content codes 1 to 9 fit under the mask.
     */
    public static final int MESSAGE = 0x3f;

    public static final int SEX_WOMAN = 0;
    public static final int SEX_MAN = 1;
    public static final int IDENTITY_ONESELF = 0xc0;
    public static final int IDENTITY_TARGET = 0x80;

    public static final int TEXT_MESSAGE = 1;
    public static final int FILE_MESSAGE = 2;
    public static final int IMAGE_MESSAGE = 3;
    public static final int VOICE_MESSAGE = 4;
    public static final int LOCATION_MESSAGE = 5;
    public static final int STICKER_MESSAGE = 6;
    public static final int PUBLIC_SERVICE_RICH_CONTENT_MESSAGE = 7;
    public static final int PUBLIC_SERVICE_MULTI_RICH_CONTENT_MESSAGE = 8;
    public static final int RICH_CONTENT_MESSAGE = 9;

    public int targetSex = SEX_MAN;
    public int userSex = SEX_WOMAN;
    public int progress = 100;
    public boolean error = false;
    public boolean isPlaying = false;

    public Message messageContent;

    public ChatBean(Message messageContent) {
        this.messageContent = messageContent;
    }

    public MessageContent getMessageContent() {
        return messageContent.getContent();
    }

    /**
     * Returns the portrait as text, or an empty string when there is no message, no user info or
     * no portrait; getImgUrl does the same lookup but returns null instead.
     */
    public String getImgUrlStr() {
        if (messageContent != null) {
            UserInfo userInfo = messageContent.getContent().getUserInfo();
            if (userInfo != null && userInfo.getPortraitUri() != null) {
                return userInfo.getPortraitUri().toString();
            }
        }
        return "";
    }

    public Uri getImgUrl() {
        if (messageContent != null) {
            UserInfo userInfo = messageContent.getContent().getUserInfo();
            if (userInfo != null && userInfo.getPortraitUri() != null) {
                return userInfo.getPortraitUri();
            }
        }
        return null;
    }

    public String getName() {
        if (messageContent != null) {
            UserInfo userInfo = messageContent.getContent().getUserInfo();
            if (userInfo != null) {
                return userInfo.getName();
            }
        }
        return "";
    }

    public String getId() {
        return messageContent != null ? messageContent.getSenderUserId() : "";
    }

    /**
     * Tests the content classes in this order and returns the first match; any other content falls
     * back to TEXT_MESSAGE.
     */
    public int getContentType() {
        if (messageContent.getContent() instanceof TextMessage) {
            return TEXT_MESSAGE;
        }
        if (messageContent.getContent() instanceof FileMessage) {
            return FILE_MESSAGE;
        }
        if (messageContent.getContent() instanceof ImageMessage) {
            return IMAGE_MESSAGE;
        }
        if (messageContent.getContent() instanceof VoiceMessage) {
            return VOICE_MESSAGE;
        }
        if (messageContent.getContent() instanceof LocationMessage) {
            return LOCATION_MESSAGE;
        }
        if (messageContent.getContent() instanceof StickerMessage) {
            return STICKER_MESSAGE;
        }
        if (messageContent.getContent() instanceof RichContentMessage) {
            return RICH_CONTENT_MESSAGE;
        }
        if (messageContent.getContent() instanceof PublicServiceRichContentMessage) {
            return PUBLIC_SERVICE_RICH_CONTENT_MESSAGE;
        }
        if (messageContent.getContent() instanceof PublicServiceMultiRichContentMessage) {
            return PUBLIC_SERVICE_MULTI_RICH_CONTENT_MESSAGE;
        }
        return TEXT_MESSAGE;
    }

    /**
     * Compares the logged-in user id from RongCloudUtil with the sender id: a match gives
     * IDENTITY_ONESELF, and anything else gives IDENTITY_TARGET.
     */
    public int checkIdentity() {
        String userId = RongCloudUtil.getUserId();
        return userId.equals(getId()) ? IDENTITY_ONESELF : IDENTITY_TARGET;
    }

    public static int getIdentity(int type) {
        return type & 0xc0;
    }

    public static int getMessageType(int type) {
        return type & MESSAGE;
    }

    /**
     * Example: an image sent by the current user gives 0xc0 | 3 = 0xc3 (195); getIdentity(195)
     * returns 0xc0 and getMessageType(195) returns 3. The value is recomputed on each call, so it
     * follows changes to the wrapped message.
     */
    public int getType() {
        type = checkIdentity() | getContentType();
        return type;
    }

    /**
     * Equal when the other object is this bean, a ChatBean wrapping the same or an equal Message,
     * or a bare Message equal to the wrapped one; anything else, including null, is unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null) {
            if (object instanceof ChatBean) {
                ChatBean chatBean = (ChatBean) object;
                return (this == chatBean)
                        || (messageContent == chatBean.messageContent)
                        || messageContent.equals(chatBean.messageContent);
            }
            if (object instanceof Message) {
                Message message = (Message) object;
                return (messageContent == message)
                        || (messageContent.equals(message));
            }
        }
        return false;
    }

    /**
     * Turns a file Uri into its file-system path through java.io.File; a Uri that is not an
     * absolute hierarchical file URI makes the File constructor throw IllegalArgumentException.
     */
    public static String getUriPath(Uri uri) {
        File file = new File(URI.create(uri.toString()));
        return file.getPath();
    }

}
