/*
 * Builds and sends the order flow's server requests: saving, editing and deleting addresses,
 * creating an order with pictures, the signup check, and paying by balance, WeChat or Alipay. Each
 * static method fills one MyOkHttp request with form params, tags it with the calling Activity and
 * enqueues it, so nothing is returned and the reply arrives later in the given IResponseHandler.
 * The address calls use the NEW_URL base from NetTasks with snake_case keys such as user_id; the
 * others use URL and send the user as userId.
 */
package com.sellavel.workscoming.activity.neworder.net;

import android.app.Activity;
import android.text.TextUtils;

import com.sellavel.workscoming.activity.neworder.bean.NewCraeteOrderBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.builder.UploadBuilder;
import com.sellavel.workscoming.https.response.IResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;

/**
 * 发单相关的网络请求：地址、下单、报名验证与支付
 */
public class OrderNetTasks extends NetTasks {

    //新建地址
    public static void upLoadNewOrderAddress(Activity activity,
                                  MyOkHttp myOkHttp,String userId, String detileAddress, String mapAddress, String province, String city, String district, String latitude, String longitude,IResponseHandler iResponseHandler){
        // Adds a new address for user_id; coordinates are passed in as strings and sent unchanged,
        // along with the province, city and district names.
        myOkHttp.post().url(NEW_URL + "add_member_all_address")
                .addParam("user_id", userId)//用户Id
                .addParam("address", detileAddress)//详情地址
                .addParam("position_address", mapAddress)//具体位置
                .addParam("area_name", district)//区县
                .addParam("city_name", city)//城市
                .addParam("latitude", latitude)//经纬度
                .addParam("prv_name", province)//省份
                .addParam("longitude", longitude)
                .tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);
    }

    //编辑旧地址
    public static void EditAddress(Activity activity,
                                  MyOkHttp myOkHttp,String userId,  String detileAddress, String address_Id, String mapAddress, String province, String city, String district, String latitude, String longitude,IResponseHandler iResponseHandler){
        // Sends the same fields as upLoadNewOrderAddress, plus address_id naming the saved address
        // to update.
        myOkHttp.post()
                .url(NEW_URL + "update_member_all_address")
                .addParam("user_id", userId) //user_id
                .addParam("address", detileAddress)//详情地址
                .addParam("address_id", address_Id)//地址Id
                .addParam("position_address", mapAddress)//具体位置
                .addParam("area_name", district)//区县
                .addParam("city_name", city)//城市
                .addParam("latitude", latitude)//经纬度
                .addParam("longitude", longitude)
                .addParam("prv_name", province)//省份

                .tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);
    }
    //删除地址
    public static void getDeleteAddress(Activity activity,
                                  MyOkHttp myOkHttp,String userId,  String address_Id,IResponseHandler iResponseHandler){
        // Only user_id and address_id are sent to delete an address.
        myOkHttp.post()
                .url(NEW_URL + "del_member_all_address")
                .addParam("user_id", userId) //user_id
                .addParam("address_id", address_Id)//地址id

                .tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);
    }


    //删除地址
    public static void getDeleteAddresss(Activity activity,
                                  MyOkHttp myOkHttp,String userId,  String address_Id,IResponseHandler iResponseHandler){
        // Sends exactly the same request as getDeleteAddress: same endpoint, params and tag.
        myOkHttp.post()
                .url(NEW_URL + "del_member_all_address")
                .addParam("user_id", userId) //user_id
                .addParam("address_id", address_Id)//地址id

                .tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);
    }


    /**
     * Uses the upload builder rather than post so that picture files can go in the same request as
     * the form fields. App version, system type, phone model, phone system and IMEI are sent as
     * the caller gives them, and taskTime is passed separately from the bean.
     */
    public static void getCreateOrder(Activity activity,
                                      MyOkHttp myOkHttp,NewCraeteOrderBean bean, String taskTime,
                                      String app_Version,String app_system_type,
                                      String iphone_type,String iphone_system_type,String iphone_imei,
                                      IResponseHandler iResponseHandler){
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "task_nopay")
                .addParam("userId", bean.userId)//用户id
                .addParam("address_id", bean.address_Id)
                .addParam("minute", bean.detail)//任务时间
                .addParam("prepay", bean.money)//支付费用
                .addParam("taskTime", taskTime)//任务的开始时间
                .addParam("order_id", bean.id)//订单id
                .addParam("classification", bean.typeId)
                .addParam("app_version", app_Version)
                .addParam("app_system_type", app_system_type)
                .addParam("iphone_system_type", iphone_system_type)
                .addParam("iphone_type", iphone_type)
                .addParam("iphone_imei", iphone_imei);
        // imagePath must not be null. Files are attached only when the array has more than one
        // slot, and each non-empty path keeps its array position in the key: for {"a.jpg", "",
        // "c.jpg"} the request gets pic1 and pic3 and no pic2, while a one-slot array sends no
        // file.
        int length = bean.imagePath.length;
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(bean.imagePath[i]))
                    builder.addFile("pic"+(i+1), new File(bean.imagePath[i]));
            }
        }
        // Values are turned into strings by concatenation with "", so 12.5 is sent as "12.5".
        builder.addParam("specialRequirement", bean.other)//特殊要求
                .addParam("prepay", bean.moneyDouble+"")//代付金额
                .addParam("place", bean.address)//代付地点
                .addParam("longitude", bean.longitude+"")//经度
                .addParam("latitude", bean.latitude+"");//纬度

        // The request is tagged and enqueued only after every param and file is on the builder.
        builder.tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);


    }

    /**
     * 报名验证
     *
     * @param activity
     * @param myOkHttp
     * @param userId
     * @param userName
     * @param idNum
     * @param iResponseHandler
     */
    public static void doOrderRegister(Activity activity, MyOkHttp myOkHttp, String userId, String userName, String idNum, IResponseHandler iResponseHandler) {
        // Sends the user's name and ID card number to task_check for the server to verify before
        // signing up.
        myOkHttp.post().url(URL + "task_check")
                .addParam("userId", userId)
                .addParam("card_id", idNum)
                .addParam("name", userName)
                .tag(activity)//网络请求的合集标识
                .enqueue(iResponseHandler);
    }

    /**
     * 余额支付
     *
     * @param activity
     * @param myOkHttp
     * @param userId
     * @param price
     * @param orderId
     * @param couponsId
     * @param iResponseHandler
     */

    public static void doOnBalancePay(Activity activity, MyOkHttp myOkHttp, String userId, String price, String orderId, String couponsId, IResponseHandler iResponseHandler) {
        // The three payment calls send the same four fields (money, userId, orderId, coupons_id)
        // and differ only in endpoint; price is a string sent as is.
        myOkHttp.post().url(URL + "wallet_pay")
                .addParam("money", price)//支付费用
                .addParam("userId", userId)//用户id
                .addParam("orderId", orderId)//订单id
                .addParam("coupons_id", couponsId)//优惠卷id
                .tag(activity).enqueue(iResponseHandler);

    }

    /**
     * 微信支付
     *
     * @param activity
     * @param myOkHttp
     * @param userId
     * @param price
     * @param orderId
     * @param couponsId
     * @param iResponseHandler
     */
    public static void doOnWeiChatPay(Activity activity, MyOkHttp myOkHttp, String userId, String price, String orderId, String couponsId, IResponseHandler iResponseHandler) {
        // Same fields as doOnBalancePay, posted to the WeChat payment endpoint; the handler
        // receives whatever that endpoint returns.
        myOkHttp.post().url(URL + "Wxpay_api")
                .addParam("money", price)//支付费用
                .addParam("userId", userId)//用户id
                .addParam("orderId", orderId)//订单id
                .addParam("coupons_id", couponsId)//优惠卷id
                .tag(activity).enqueue(iResponseHandler);
    }

    /**
     * 支付宝支付
     *
     * @param activity
     * @param myOkHttp
     * @param userId
     * @param price
     * @param orderId
     * @param couponsId
     * @param iResponseHandler
     */
    public static void doOnAliPay(Activity activity, MyOkHttp myOkHttp, String userId, String price, String orderId, String couponsId, IResponseHandler iResponseHandler) {
        // Same fields again, posted to the Alipay endpoint.
        myOkHttp.post().url(URL + "alipay_api")
                .addParam("money", price)//支付费用
                .addParam("userId", userId)//用户id
                .addParam("orderId", orderId)//订单id
                .addParam("coupons_id", couponsId)//优惠卷id
                .tag(activity).enqueue(iResponseHandler);
    }

}
