package com.sellavel.workscoming.bean.session;

import android.text.TextUtils;

import com.sellavel.workscoming.bean.ItemBaseBean;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Calendar;
import java.util.Date;

/**
 * 会话信息实体类
 */

public class SessionBean extends ItemBaseBean {

    /**
     * 86,400,000 ms; the int product stays below 2^31 before it is widened to long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Created on first use and reused across getTime calls.
     */
    private Calendar calendar;

    public Conversation conversation;

    public SessionBean(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getTitle() {
        return conversation != null ? conversation.getConversationTitle() : "";
    }

    public int getPoint() {
        return conversation != null ? conversation.getUnreadMessageCount() : 0;
    }

    public boolean isTop() {
        return conversation != null ? conversation.isTop() : false;
    }

    public String getMsg() {
        if (conversation != null) {
            // A non-empty draft takes priority over the latest message.
            if (!TextUtils.isEmpty(conversation.getDraft())) {
                return "草稿:" + conversation.getDraft();
            }
            MessageContent content = conversation.getLatestMessage();
            // A null latest message, or any type not listed here, yields an empty string.
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                return textMessage.getContent();
            } else if (content instanceof ImageMessage) {
                return "（图片信息）";
            } else if (content instanceof VoiceMessage) {
                return "（语音信息）";
            } else if (content instanceof LocationMessage) {
                return "（位置信息）";
            } else if (content instanceof FileMessage) {
                return "（文件信息）";
            }
        }
        return "";
    }

    public String getTime() {
        String time = "";
        if (conversation != null) {
            if (calendar == null)
                calendar = Calendar.getInstance();
            long mills = conversation.getReceivedTime();
            calendar.setTime(new Date(mills));
            // Day numbers divide epoch millis by ONE_DAY, so days roll over at UTC midnight, while
            // the shown hour and date use the default time zone.
            long now = System.currentTimeMillis() / ONE_DAY;
            long day = mills / ONE_DAY;
            // The same day shows HH:mm, one day back shows 昨天, two to six days back show a weekday
            // name, and older messages show yyyy-MM-dd.
            if (now == day) {
                time = formatNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                        + formatNumber(calendar.get(Calendar.MINUTE));
            } else if (now - day == 1) {
                time = "昨天";
            } else if (now - day < 7) {
                time = formatWeek(calendar.get(Calendar.DAY_OF_WEEK));
            } else {
                time = formatNumber(calendar.get(Calendar.YEAR)) + "-"
                        + formatNumber(calendar.get(Calendar.MONTH) + 1) + "-"
                        + formatNumber(calendar.get(Calendar.DATE));
            }
        }
        return time;
    }

    public String getPortrait() {
        return conversation != null ? conversation.getPortraitUrl() : "";
    }

    private String formatNumber(int number) {
        // Pads single digits to two characters: 7 becomes "07", and 12 stays "12".
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7; any other value gives an
     * empty string.
     */
    private String formatWeek(int day) {
        String week = "";
        switch (day) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }

}
