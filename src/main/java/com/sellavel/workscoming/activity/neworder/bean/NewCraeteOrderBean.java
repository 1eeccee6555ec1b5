/*
 * Holds every field of an order as created or displayed: ids, category, time, place, fees, voice
 * and image attachments, invoice details and the poster's profile. Several values come in pairs, a
 * String and a numeric form such as timeLong, moneyDouble or voiceLengthInt. Nothing here keeps
 * the two forms in step, so each one has to be set on its own.
 */
package com.sellavel.workscoming.activity.neworder.bean;

import android.graphics.Color;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class NewCraeteOrderBean extends ItemBaseBean {
    /**
     * These are the order style codes. The default style of 1 further down equals
     * ORDER_STYLE_FOREIGN.
     */
    public static final int ORDER_STYLE_FOREIGN = 1;	//	外包
    public static final int ORDER_STYLE_INTERNAL = 2;	//	内包

    /**
     * ORDER_TYPE_BLANK lies outside the 0 to 6 range used by the other type codes, so it cannot
     * clash with them.
     */
    public static final int ORDER_TYPE_BLANK = 995; //	为空
    public static final int ORDER_TYPE_ALL = 0;	//	全部
    public static final int ORDER_TYPE_APPLY = 1;       //	待报名
    public static final int ORDER_TYPE_ONGOING = 2;     //	进行中
    public static final int ORDER_TYPE_EVALUATION = 3;  //	待评价
    public static final int ORDER_TYPE_COMPLETE = 4;    //	已完成
    public static final int ORDER_TYPE_UNFINISHED = 5;  //	已结束
    public static final int ORDER_TYPE_UNPAY = 6;       //	未付款

    public String order_Id = "";
    public String address_Id = "";
    public String id = "";

    public String title = "";
    public String type = "";
    public String typeImg = "";
    public String typeId = "";
    public String time = "";
    public Long timeLong = 0L;

    public String address = "";
    public Double longitude = 0D;
    public Double latitude = 0D;
    public String longitudeStr = "";
    public String latitudeStr = "";

    /**
     * Amounts default to the string "0" and to zero doubles, so a total that was never set reads
     * as zero rather than empty.
     */
    public String money = "0";
    public Double moneyDouble = 0D;

    public String poundageService = "0";
    public Double poundageServiceDouble = 0D;

    public String poundageInvoice = "0";
    public Double poundageInvoiceDouble = 0D;
    public String other = "";

    public String voicePath = "";
    public String voiceLength = "";
    public Integer voiceLengthInt = 0;

    public String detail = "";
    /**
     * Unlike most fields, this one starts null, so readers have to allow for there being no array
     * at all.
     */
    public String[] imagePath = null;

    /**
     * This field has no default and starts null. Unboxing it before it is assigned throws a
     * NullPointerException.
     */
    public Boolean isReceive;
    public Boolean invoice = false;
    public String invoiceName = "";
    public String invoiceEmail = "";

    public String portrait = "";
    public String userName = "";
    public String userId = "";
    public String chatId = "";
    public String medals = "";
    public String experience = "";
    public String maxExperience = "";
    public Integer evaluate = 0;

    /**
     * The colours default to blue for the type and black for the user background.
     */
    public Integer typeColor = Color.BLUE;
    public Integer userBgColor = Color.BLACK;
    public Boolean focus = false;
    public Boolean collection = false;
    public Boolean canGet = false;
    public Boolean isMine = false;
    public Integer style = 1;
    public Integer state = 0;
    public Integer pointSize = 0;
    public String orderType = "";
    public String isExamine = "";
}
