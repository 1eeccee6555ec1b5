/*
 * Carries one order as the screens show it, in public fields that callers fill and read directly.
 * The int constants name order styles and order-list filters, and the style and state fields hold
 * such codes. Several values are kept twice, as text and as a number (time/timeLong,
 * money/moneyDouble, the two fees, voiceLength/voiceLengthInt, the coordinates), and nothing here
 * keeps each pair in step.
 */
package com.sellavel.workscoming.bean.order;

import com.sellavel.workscoming.bean.ItemBaseBean;

/**
 * 订单查询
 */

public class OrderBean extends ItemBaseBean {

    /**
     * Style codes share the values 1 and 2 with ORDER_TYPE_APPLY and ORDER_TYPE_ONGOING, so which
     * set a number belongs to depends on the field it came from.
     */
    public static final int ORDER_STYLE_FOREIGN = 1;
    public static final int ORDER_STYLE_INTERNAL = 2;
    /**
     * 所有订单
     */
    public static final int ORDER_TYPE_ALL = 0;
    /**
     * 我要接单
     */
    public static final int ORDER_TYPE_APPLY = 1;
    /**
     * 接单中
     */
    public static final int ORDER_TYPE_ONGOING = 2;
    /**
     * 待评价
     */
    public static final int ORDER_TYPE_EVALUATION = 3;
    /**
     * 历史订单
     */
    public static final int ORDER_TYPE_COMPLETE = 4;
    /**
     * 未完成订单
     */
    public static final int ORDER_TYPE_UNFINISHED = 5;
    /**
     * 待支付
     */
    public static final int ORDER_TYPE_UNPAY = 6;
    /**
     * 占位类型
     */
    public static final int ORDER_TYPE_BLANK = 995;
    /**
     * Fields start at empty strings, "0" or zero so that a partly filled order can be read without
     * null checks; imagePath and isReceive are the exceptions and start out null.
     */
    public String id = ""; // 订单id
    public String title = ""; // 标题
    public String type = ""; // 分类
    public String typeImg = ""; // 分类图标
    public String typeId = ""; // 分类id
    public String time = ""; // 订单时间
    public Long timeLong = 0l;
    public String address = ""; // 地址
    public Double longitude = 0d; // 经度
    public Double latitude = 0d; // 纬度
    public String longitudeStr = "";
    public String latitudeStr = "";
    public String money = "0"; // 总价
    public Double moneyDouble = 0d; // 总价转换
    public String poundageService = "0"; // 服务费
    public Double poundageServiceDouble = 0d;
    public String poundageInvoice = "0"; // 发票服务费
    public Double poundageInvoiceDouble = 0d;
    public String other = ""; // 其他信息
    public String voicePath = ""; // 语音路径
    public String voiceLength = ""; // 语音长度
    public Integer voiceLengthInt = 0; // 语音长度
    public String detail = ""; // 订单详情
    /**
     * Starts as null rather than an empty array, so callers must check it before reading its
     * length.
     */
    public String[] imagePath = null; // 订单详情图片信息
    public Boolean invoice = false; // 是否提供发票
    public String invoiceName = ""; // 发票抬头
    public String invoiceEmail = ""; // 发票邮箱
    public String portrait = ""; // 用户头像
    public String userName = ""; // 用户名
    public String userId = ""; // 用户id
    public String chatId = ""; // 会话id
    public String medals = ""; // 勋章s
    public String experience = ""; // 经验值
    public String maxExperience = ""; // 经验值上限
    public Integer evaluate = 0; // 评价星级
    public Integer typeColor = 0xff0000ff; // 类型图标颜色
    public Integer userBgColor = 0xff000000; // 用户背景颜色
    public Boolean focus = false;
    public Boolean collection = false;
    public Boolean canGet = false; // 我的是否可抢单
    public Boolean isMine = false; // 是否是我的
    public Boolean isReceive;
    public Integer style = ORDER_STYLE_FOREIGN; // 发单风格
    public Integer state = 0; // 当前状态
    public Integer pointSize = 0; // 消息条数
    public String orderType = "";
    public String isExamine = "";
}
