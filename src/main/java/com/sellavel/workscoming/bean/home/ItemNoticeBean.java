/*
 * Describes one notice in a message list, holding its display text, ids and type code, with flags
 * that mark where it sits in its group.
 */
package com.sellavel.workscoming.bean.home;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 通知
 */
public class ItemNoticeBean extends ItemBaseBean {
    /**
     * noticeType is compared against these string codes, not against ints.
     */
    public static final String NOTICETYPE_ORDER = "1";//,//订单类
    public static final String NOTICETYPE_SKILL = "2";//,//技能类
    public static final String NOTICETYPE_SYSTEM = "3";//,//动态类,系统信息
    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public boolean isTop = false;
    /* 是否为这个分组的最后一项*/
    public boolean isBottom = false;
    public String imgUrl = "";//图片地址
    public String title = "";//标题
    public String msg = "";//信息
    public String time = "";//时间的显示
    public String timeStamp = "";//时间戳
    public String noticeId = "";//消息的唯一标识
    public String orderId = "";//订单号,系统公告则为""
    public String noticeType = "";//消息的类型
    public int bgColor = 0;//背景的标识色，用于区分订单类型和系统公告
    public int unReadNum = 0;

    /**
     * Only constructor: the position value goes straight to the base class, and every other field
     * keeps its declared default of empty string, false or zero.
     */
    public ItemNoticeBean(int markPosition) {
        super(markPosition);
    }

    /**
     * 判断这个消息是订单以及技能的相关消息
     *
     * @return 相关就true否则false
     */
    public boolean isOrderNotice() {
        // Calling equals on the constants makes a null noticeType give false instead of throwing,
        // and system notices with code "3" also give false.
        return NOTICETYPE_ORDER.equals(noticeType) || NOTICETYPE_SKILL.equals(noticeType);
    }

}
