/*
 * Builds and sends the app's backend requests. Most static methods take caller values, rename them
 * to the form field names the server reads, and choose an endpoint under URL (OLD_PATH) or NEW_URL
 * (NEW_PATH). They then enqueue a POST or a multipart upload on the given MyOkHttp, tagged with
 * the calling Activity (or, in updateCity, the DataService), and the caller's IResponseHandler
 * receives the reply. Every endpoint string is derived from DOMAIN once, while the class loads. A
 * second route goes through HttpRequest: downloadFile and the Handler overload of
 * getCityWithIdList, whose JSON is parsed inside a NetOnHandlerRequest and handed to a
 * NetCallback. getEmoji and checkResult are standalone helpers for HTML and JSON replies, and no
 * method keeps state between calls.
 */
package com.sellavel.workscoming.utils.net;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.bean.city.ProvinceBean;
import com.sellavel.workscoming.bean.comp.CompImgBean;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.builder.PostBuilder;
import com.sellavel.workscoming.https.builder.UploadBuilder;
import com.sellavel.workscoming.https.response.IResponseHandler;
import com.sellavel.workscoming.service.DataService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetTasks {
    private static final String TEST_HOSTS = "https://newtest.service.example/";
    /**
     * Default for DOMAIN when the workscoming.domain system property is unset. The trailing slash
     * lets OLD_PATH and NEW_PATH be appended with no separator of their own.
     */
    private static final String FORMAL_HOSTS = "https://www.service.example/";

    /**
     * Tests NEW_URL rather than DOMAIN, so the answer follows whatever DOMAIN held while the class
     * loaded, not any value assigned to DOMAIN afterwards.
     */
    private static boolean isDebug(){
        return NEW_URL.contains("http://www.service.example/");
    }

    /**
     * Read once from the workscoming.domain system property, with FORMAL_HOSTS as the fallback.
     * The field is not final, but the constants below copy its value during static initialisation,
     * so assigning DOMAIN later changes none of them. Static fields initialise in textual order,
     * so this declaration has to stay above every constant that concatenates it.
     */
    public static String DOMAIN = System.getProperty("workscoming.domain", FORMAL_HOSTS);

    /**
     * Field names differ from endpoint to endpoint, even within one base path: taskDetail under
     * URL reads userId and taskID, while orderDetail under NEW_URL reads user_id and order_id.
     * When adding a call, copy the names from an existing method that hits the same endpoint.
     */
    public static final String OLD_PATH = "Admin/Binterface/";
    public static final String NEW_PATH = "Admin/BqueryInterface/";
    /**
     * WEB_PATH holds page addresses rather than form endpoints. PRIVACY_POLICY,
     * COUPONS_INSTRUCTIONS and REG_RULE append to it, and no request method in this class posts to
     * any of them.
     */
    public static final String WEB_PATH = DOMAIN + "admin/webpage/";
    /**
     * Base for the older endpoints. For example, login posts to URL + "login", which is DOMAIN,
     * then Admin/Binterface/, then login.
     */
    public static final String URL = DOMAIN + OLD_PATH;
    public static final String NEW_URL = DOMAIN + NEW_PATH;
    /**
     * Within this class, UPLOAD_IMG_URL backs uploadImage, and HOPE_POSITION backs both getJobType
     * and getHopePosition, so those two send an identical request.
     */
    public static final String UPLOAD_IMG_URL = URL + "imgUpload";
    public static final String PRIVACY_POLICY = WEB_PATH + "yinsi";
    public static final String COUPONS_INSTRUCTIONS = WEB_PATH + "youhuiquanshuoming";
    public static final String JOBS_WAGE_FILTER = URL + "wageFilter";
    public static final String DIPLOMA = URL + "schoolingScreening";
    public static final String HOPE_POSITION = URL + "professional";
    public static final String HOPE_INDUSTRY = URL + "myindustry";
    public static final String HOPE_SALARY = URL + "hopeSalary";
    public static final String REG_RULE = WEB_PATH + "reg_rule";
    public static final String WORK_YEAR = URL + "myworkyear";

    /**
     * Values for the payType argument of orderAgreedToReceiveRequestAndDifference, which sends it
     * unchanged as paytype. They are Strings because every form field in this class goes out as
     * text.
     */
    public static final String orderAgreedToReceiveRequestAndDifference_PAYTYPE_ALIPAY = "1";
    public static final String orderAgreedToReceiveRequestAndDifference_PAYTYPE_WEICHAR = "0";
    public static final String orderAgreedToReceiveRequestAndDifference_PAYTYPE_BALANCE = "2";

    /**
     * Password login. type is fixed at "4", while loginByToken posts to the same login endpoint
     * with "5". phoneModelName is sent as iphone_system_type and phoneModel as iphone_type, so
     * keep that pairing if the argument order changes. The plain password goes out as passWord,
     * with a capital W.
     */
    public static void login(Activity activity, MyOkHttp myOkHttp, String phone, String password, String token, String appVersion, String appType,
              String phoneModel, String phoneModelName, String imei, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "login")
                .addParam("phone", phone)
                .addParam("passWord", password)
                .addParam("token", token)
                .addParam("type", "4")
                .addParam("app_version", appVersion)
                .addParam("app_system_type", appType)
                .addParam("iphone_system_type", phoneModelName)
                .addParam("iphone_type", phoneModel)
                .addParam("iphone_imei", imei)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * Token login on the same endpoint as login. The value goes out under loginToken rather than
     * token, and no device fields are sent.
     */
    public static void loginByToken(Activity activity, MyOkHttp myOkHttp, String token, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "login")
                .addParam("loginToken", token)
                .addParam("type", "5")
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * Asks wap_phone for a code for the number. registerSendCode posts the same single phone field
     * to its own endpoint.
     */
    public static void getAuthCode(Activity activity, MyOkHttp myOkHttp, String phone, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "wap_phone")
                .addParam("phone", phone)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * The field mapping is not one-to-one by name. authCode goes out as captcha, ioTime as time,
     * the time argument as oldPhone, and code as InviteCode. type is passed through from the
     * caller here, whereas login fixes it. The device fields follow the same swapped pairing as
     * login.
     */
    public static void register(Activity activity, MyOkHttp myOkHttp, String token, String phone, String password,
             String authCode, String ioTime, String time, String code, String type, String appVersion,
             String appType, String phoneModel, String phoneModelName, String imei, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "register")
                .addParam("token", token)
                .addParam("phone", phone)
                .addParam("password", password)
                .addParam("captcha", authCode)
                .addParam("time", ioTime)
                .addParam("oldPhone", time)
                .addParam("InviteCode", code)
                .addParam("type", type)
                .addParam("app_version", appVersion)
                .addParam("app_system_type", appType)
                .addParam("iphone_system_type", phoneModelName)
                .addParam("iphone_type", phoneModel)
                .addParam("iphone_imei", imei)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * Sends password as newPassword. authCode, ioTime and time map to captcha, time and oldPhone
     * exactly as in register, so the two methods stay consistent only if both are edited together.
     */
    public static void forgetPassword(Activity activity, MyOkHttp myOkHttp, String phone, String password,
            String authCode, String ioTime, String time, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "findPassword")
                .addParam("phone", phone)
                .addParam("newPassword", password)
                .addParam("captcha", authCode)
                .addParam("time", ioTime)
                .addParam("oldPhone", time)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * The logged-in user's new login password; the current one goes out as passWord, as in login.
     */
    public static void updateLoginPassword(Activity activity, MyOkHttp myOkHttp, String token, String password,
            String newPassword, IResponseHandler handler){
        // The argument called token is the value that goes out as userId.
        myOkHttp.post()
                .url(URL + "updatePassword")
                .addParam("userId", token)
                .addParam("passWord", password)
                .addParam("newPassword", newPassword)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * Takes no fields at all. It differs from getnewOrderType only in the endpoint: taskSort here,
     * taskSort_new there.
     */
    public static void getOrderType(Activity activity, MyOkHttp myOkHttp, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "taskSort")
                .tag(activity)
                .enqueue(handler);
    }

    public static void getnewOrderType(Activity activity, MyOkHttp myOkHttp, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "taskSort_new")
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 获取工种
     * @param activity
     * @param myOkHttp
     * @param handler
     */
    public static void getJobType(Activity activity, MyOkHttp myOkHttp, IResponseHandler handler){
        // Posts no fields to HOPE_POSITION, which is the same request getHopePosition sends.
        myOkHttp.post()
                .url(HOPE_POSITION)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * cityCode is sent as prv_name, areaId as area_name, and token as userId. The int page is
     * turned into text, so page 2 goes out as "2".
     */
    public static void getHomeMsg(Activity activity, MyOkHttp myOkHttp, String token, String city, String cityCode,
            String areaId, String lng, String lat, int page, IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "index")
                .addParam("city_name", city)
                .addParam("area_name", areaId)
                .addParam("prv_name", cityCode)
                .addParam("userId", token)
                .addParam("longitude", lng)
                .addParam("latitude", lat)
                .addParam("page", page + "")
                .tag(activity)
                .enqueue(handler);
    }



    /** 获取技能列表 */
    public static void getSkillsList(Activity activity, MyOkHttp myOkHttp, int page,
            String maxPrice,
            String minPrice,
            String scope,
            String time,
            String type,
            String keyword,
            String lat,
            String lng,
            IResponseHandler handler){
        // The filters pass through unchanged under the names this endpoint reads: keyword becomes
        // search, lat becomes latitude and lng becomes longitude. The int page is concatenated
        // into text.
        myOkHttp.post()
                .url(URL + "getSkillsList")
                .addParam("maxPrice", maxPrice)
                .addParam("minPrice", minPrice)
                .addParam("scope", scope)
                .addParam("search", keyword)
                .addParam("time", time)
                .addParam("page", "" + page)
                .addParam("type", type)
                .addParam("latitude", lat)
                .addParam("longitude", lng)
                .tag(activity)
                .enqueue(handler);
    }

    /** 获取技能时间筛选值 */
    public static void getSkillsTimeFilter(Activity activity, MyOkHttp myOkHttp,
            IResponseHandler handler){
        // The skills screen reads timeFilter. getOrderTimeFilter below reads the separate
        // timeFilter2 endpoint, even though the request shape is identical.
        myOkHttp.post()
                .url(URL + "timeFilter")
                .tag(activity)
                .enqueue(handler);
    }

    public static void getOrderTimeFilter(Activity activity, MyOkHttp myOkHttp,
                                             IResponseHandler handler){
        // Same empty request as getSkillsTimeFilter, aimed at timeFilter2.
        myOkHttp.post()
                .url(URL + "timeFilter2")
                .tag(activity)
                .enqueue(handler);
    }

    /** 获取技能价格筛选值 */
    public static void getSkillsPriceFilter(Activity activity, MyOkHttp myOkHttp,
            IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "priceFilter")
                .tag(activity)
                .enqueue(handler);
    }

    /** 获取技能范围筛选值 */
    public static void getSkillsScopeFilter(Activity activity, MyOkHttp myOkHttp,
            IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "scopeFilter")
                .tag(activity)
                .enqueue(handler);
    }

    /** 获取技能详情 */
    public static void getSkillsDetail(Activity activity, MyOkHttp myOkHttp, String id,
            String uid, String lat, String lng, IResponseHandler handler){
        // uid goes out as userId, and the coordinates as latitude and longitude.
        myOkHttp.post()
                .url(URL + "skillDetail")
                .addParam("id", id)
                .addParam("userId", uid)
                .addParam("latitude", lat)
                .addParam("longitude", lng)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * Builds a multipart upload with uid as a text field, followed by one file part per path that
     * exists on disk. An empty list sends uid alone, and a null list throws on size() before
     * anything is enqueued.
     */
    public static void uploadImage(Activity activity, MyOkHttp myOkHttp, String uid, ArrayList<String> imgs, IResponseHandler handler){
        UploadBuilder builder = myOkHttp.upload()
                .url(UPLOAD_IMG_URL)
                .addParam("uid", uid);
        int size = imgs.size();
        for(int i=0;i<size;i++){
            File file = new File(imgs.get(i));
            // Missing files are skipped, but the part name keeps the list index. For example,
            // ["a.jpg", "gone.jpg", "c.jpg"] with the middle file absent uploads pic0 and pic2,
            // with no pic1.
            if(file.exists()){
                builder.addFile("pic" + i, file);
            }
        }
        builder.tag(activity)
                .enqueue(handler);
    }

    /** 获取技能价格单位 */
    public static void getSkillsUnit(Activity activity, MyOkHttp myOkHttp,
            IResponseHandler handler){
        myOkHttp.post()
                .url(URL + "skillsUnit")
                .tag(activity)
                .enqueue(handler);
    }

    /** 添加技能 */
    public static void addSkills(Activity activity, MyOkHttp myOkHttp,
            String skillId,
            String describle,
            String imgs,
            String lat,
            String lng,
            String price,
            String serviceRadius,
            String serviceTag,
            String time,
            String title,
            String typeId,
            String uid,
            String unit,
            String voice,
            String workTime,
            String location,
            int is_main,
            IResponseHandler handler){
        PostBuilder builder = myOkHttp.post();
        // A non-empty skillId selects updateSkills, and null or "" selects addSkills. The same
        // field set follows in both cases, including id, so the endpoint is the only thing that
        // separates editing from creating.
        if(!TextUtils.isEmpty(skillId)){
            builder.url(URL + "updateSkills");
        }else{
            builder.url(URL + "addSkills");
        }
        // describle goes out as msg, serviceRadius as radius, serviceTag as serverType, workTime
        // as week and location as address. The int is_main becomes text, so 1 is sent as "1".
        builder.addParam("id", skillId)
                .addParam("uid", uid)
                .addParam("msg", describle)
                .addParam("latitude", lat)
                .addParam("longitude", lng)
                .addParam("price", price)
                .addParam("radius", serviceRadius)
                .addParam("serverType", serviceTag)
                .addParam("time", time)
                .addParam("title", title)
                .addParam("typeId", typeId)
                .addParam("unit", unit)
                .addParam("voice", voice)
                .addParam("week", workTime)
                .addParam("imgs", imgs)
                .addParam("address", location)
                .addParam("is_main", is_main + "")
                .tag(activity)
                .enqueue(handler);
    }
    /** 获取云手艺发布列表 */
    public static void getSkillsMineList(Activity activity, MyOkHttp myOkHttp,
            String uid,
            String lat,
            String lng,
            IResponseHandler handler){
        // Lists the caller's own skills. uid goes out unchanged as uid, alongside the coordinates.
        myOkHttp.post()
                .url(URL + "mySkills")
                .addParam("latitude", lat)
                .addParam("longitude", lng)
                .addParam("uid", uid)
                .tag(activity)
                .enqueue(handler);
    }

    /** 更改云手艺发布状态 */
    public static void changeSkillsStatus(Activity activity, MyOkHttp myOkHttp,
            String id,
            String uid,
            String status,
            IResponseHandler handler){
        // status is passed through to offSkills as given, so this one call covers every state the
        // caller asks for.
        myOkHttp.post()
                .url(URL + "offSkills")
                .addParam("id", id)
                .addParam("uid", uid)
                .addParam("status", status)
                .tag(activity)
                .enqueue(handler);
    }

    /** 获取云手艺添加次数限制 */
    public static void getSkillsAddStatus(Activity activity, MyOkHttp myOkHttp,
            String uid,
            IResponseHandler handler){
        // Only uid is sent; the limit itself comes back in the reply to the handler.
        myOkHttp.post()
                .url(URL + "skillAddNo")
                .addParam("uid", uid)
                .tag(activity)
                .enqueue(handler);
    }

    public static void buySkills(Activity activity, MyOkHttp myOkHttp,
            String uid,
            String skillsId,
            String num,
            String payType,
            String note,
            String phone,
            String lat,
            String lng,
            String data,
            String address,
            IResponseHandler handler){
        // Renames several values on the way out: note becomes msg, phone becomes tel, num becomes
        // size, uid becomes userId and data becomes time. payType is sent as given.
        myOkHttp.post()
                .url(URL + "buySkills")
                .addParam("msg", note)
                .addParam("payType", payType)
                .addParam("tel", phone)
                .addParam("size", num)
                .addParam("skillsId", skillsId)
                .addParam("userId", uid)
                .addParam("latitude", lat)
                .addParam("longitude", lng)
                .addParam("address", address)
                .addParam("time", data)
                .tag(activity)
                .enqueue(handler);
    }

    public static void registerSendCode(Activity activity, MyOkHttp myOkHttp,
                                        String phone,
                                        IResponseHandler handler){
        // Posts the phone number to registerSendCode. getAuthCode sends the same field to
        // wap_phone.
        myOkHttp.post()
                .url(URL + "registerSendCode")
                .addParam("phone", phone)
                .tag(activity)
                .enqueue(handler);
    }

    public static void inputInformation(Activity activity, MyOkHttp myOkHttp,
                                        String nickName,
                                        String name,
                                        String sex,
                                        String age,
                                        String sign,
                                        String phone,
                                        String pw,
                                        String imgPath,
                                        String type,
                                        IResponseHandler handler){
        // Multipart, because the avatar may travel as a file. nickName is sent as personName, name
        // as realName, sex as gender, age as birthday and pw as password.
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "perfectInformation")
                .addParam("personName", nickName)
                .addParam("realName", name)
                .addParam("gender", sex)
                .addParam("birthday", age)
                .addParam("signature", sign)
                .addParam("password", pw)
                .addParam("phone", phone);
        // type decides the avatar fields. With "0", an existing file at imgPath is uploaded as
        // personImg, while an empty path or a missing file sends headimgState "1" instead. Any
        // other type is sent as headimgState itself, so "2" sends headimgState "2" and no file. A
        // null type also takes the else branch, because "0".equals(null) is false.
        if("0".equals(type)){
            if(!TextUtils.isEmpty(imgPath)){
                File file = new File(imgPath);
                if(file.exists()){
                    builder.addFile("personImg", file);
                }else{
                    builder.addParam("headimgState", "1");
                }
            }else{
                builder.addParam("headimgState", "1");
            }
        }else{
            builder.addParam("headimgState", type);
        }
        builder.tag(activity)
                .enqueue(handler);
    }

    public static void getSkillsCheckList(Activity activity, MyOkHttp myOkHttp,
                                        String page,
                                        String status,
                                        String uid,
                                        IResponseHandler handler){
        // status goes out as type, and uid as userId. page arrives as a String and is sent
        // unchanged.
        myOkHttp.post()
                .url(URL + "skillsCheckList")
                .addParam("page", page)
                .addParam("type", status)
                .addParam("userId", uid)
                .tag(activity)
                .enqueue(handler);
    }

    public static void sellConfirmSkillsOrder(Activity activity, MyOkHttp myOkHttp, String id, String role, String status, String uid, IResponseHandler handler){
        // id goes out as order_id and uid as user_id. role and status pass through as given.
        myOkHttp.post()
                .url(URL + "sellConfirmOrder")
                .addParam("order_id", id)
                .addParam("role", role)
                .addParam("status", status)
                .addParam("user_id", uid)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 添加好友
     * @param uid 用户id
     * @param id  对方id
     */
    public static void addFriend(Activity activity, MyOkHttp myOkHttp, String uid, String id, IResponseHandler handler){
        // Posts under NEW_URL. The other party's id is sent as heId, and the caller's own id as
        // user_id.
        myOkHttp.post()
                .url(NEW_URL + "attentionAdd")
                .addParam("heId", id)
                .addParam("user_id", uid)
                .tag(activity)
                .enqueue(handler);
    }

    public static void getOrderList(Activity activity, MyOkHttp myOkHttp,
                                    String token,
                                    int page,
                                    String maxPrice,
                                    String minPrice,
                                    String scope,
                                    String time,
                                    String type,
                                    String search,
                                    String lat,
                                    String lng,
                                    String city,
                                    String area,
                                    String prv,
                                    IResponseHandler handler){
        // The endpoint carries extra path segments after receive. scope goes out as range, search
        // as keyword, time as timeRange and token as userId. getSkillsList names its filters
        // differently (search, scope, time), so the two cannot share parameter names.
        myOkHttp.post()
                .url(URL + "receive/httpuseragent/android")
                .addParam("userId", token)
                .addParam("maxPrice", maxPrice)
                .addParam("minPrice", minPrice)
                .addParam("range", scope)
                .addParam("keyword", search)
                .addParam("timeRange", time)
                .addParam("page", page + "")
                .addParam("type", type)
                .addParam("latitude", lat)
                .addParam("longitude",lng)
                .addParam("city_name", city)
                .addParam("area_name", area)
                .addParam("prv_name", prv)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 获取接单中或者历史订单的详情
     * @param activity activity
     * @param myOkHttp 网络请求
     * @param userId   用户id
     * @param orderId  订单id
     * @param handler  结果回调
     */
    public static void getOrderDetail(Activity activity, MyOkHttp myOkHttp, String userId, String orderId, IResponseHandler handler){
        // This overload reads a task through taskDetail under URL, using userId and taskID. The
        // overload that also takes order_type posts to orderDetail under NEW_URL with user_id and
        // order_id instead, so the argument count alone picks the endpoint.
        myOkHttp.post()
                .url(URL + "taskDetail")
                .addParam("userId", userId)
                .addParam("taskID", orderId)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 获取我的订单详情，即订单总页面的详情
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param userId      用户id
     * @param orderId     订单id
     * @param order_type  订单类型
     * @param iResponseHandler 结果回调
     */
    public static void getOrderDetail(Activity activity, MyOkHttp myOkHttp,
                                      String userId,
                                      String orderId,
                                      String order_type,
                                      IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "orderDetail")
                .addParam("user_id", userId)
                .addParam("order_id", orderId)
                .addParam("order_type", order_type)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 接订接口
     * @param activity       activity
     * @param myOkHttp       网络请求
     * @param userId         用户id
     * @param orderId        订单id
     * @param phone          联系方式
     * @param msg            备注
     * @param money          价格
     * @param app_version    app版本号
     * @param app_system_type app类型
     * @param iphone_type    app手机机型
     * @param iphone_system_type  app手机系统版本
     * @param iphone_imei    app手机IMEI串号
     * @param iResponseHandler 结果回调
     */
    public static void acceptOrder(Activity activity, MyOkHttp myOkHttp,
                                   String userId,
                                   String orderId,
                                   String phone,
                                   String msg,
                                   String money,
                                   String app_version,
                                   String app_system_type,
                                   String iphone_type,
                                   String iphone_system_type,
                                   String iphone_imei,
                                   IResponseHandler iResponseHandler){
        // msg is sent as message and money as charge. Unlike login, the two device fields go out
        // under the same names as their parameters here.
        myOkHttp.post()
                .url(URL + "receiveOrder")
                .addParam("userId", userId)
                .addParam("orderId", orderId)
                .addParam("phone", phone)
                .addParam("message", msg)
                .addParam("charge", money)
                .addParam("app_version", app_version)
                .addParam("app_system_type", app_system_type)
                .addParam("iphone_system_type", iphone_system_type)
                .addParam("iphone_type", iphone_type)
                .addParam("iphone_imei", iphone_imei)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 收藏订单
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param userId      用户id
     * @param orderId     订单id
     * @param iResponseHandler 结果回调
     */
    public static void collectionOrder(Activity activity, MyOkHttp myOkHttp,
                                       String userId,
                                       String orderId,
                                       IResponseHandler iResponseHandler){
        // This endpoint reads userID, with a capital D, and taskID. Other URL endpoints in this
        // class use userId.
        myOkHttp.post()
                .url(URL + "collect")
                .addParam("userID", userId)
                .addParam("taskID", orderId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 技能收藏
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param userId      用户id
     * @param skillId     技能id
     * @param iResponseHandler 结果回调
     */
    public static void collectionSkill(Activity activity, MyOkHttp myOkHttp,
                                       String userId,
                                       String skillId,
                                       IResponseHandler iResponseHandler){
        // Posts under NEW_URL, with skill_id and user_id.
        myOkHttp.post()
                .url(NEW_URL + "collectSkillSet")
                .addParam("skill_id", skillId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 下载文件
     * @param url      下载的url
     * @param key      唯一key
     * @param path     保存的路径
     * @param callBack 下载回调
     */
    public static void downloadFile(String url, String key, String path, HttpRequest.DownloadCallBack callBack){
        // Bypasses MyOkHttp completely. The request is built by HttpRequest, carries no tag, and
        // reports only through the DownloadCallBack. path and key are handed to downloadTo in that
        // order.
        HttpRequest.createRequest().url(url).downloadTo(path, key, callBack);
    }

    /**
     * 检查版本更新
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param versionCode 版本号
     * @param iResponseHandler 结果回调
     */
    public static void checkUpdate2(Activity activity, MyOkHttp myOkHttp, String versionCode, IResponseHandler iResponseHandler){
        // versionCode goes out as version_id.
        myOkHttp.post()
                .url(URL + "versionCheck")
                .addParam("version_id", versionCode)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 更新城市
     * @param service     service
     * @param myOkHttp    网络请求
     * @param date        日期
     * @param iResponseHandler 结果回调
     */
    public static void updateCity(DataService service, MyOkHttp myOkHttp, String date, IResponseHandler iResponseHandler){
        // Takes the DataService in place of an Activity and uses it as the request tag. date is
        // sent unchanged.
        myOkHttp.post()
                .url(URL + "get_address")
                .addParam("date", date)
                .tag(service)
                .enqueue(iResponseHandler);
    }
    /**
     * 获取我的订单列表
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param page        页数
     * @param state       订单状态
     * @param type        订单控制器
     * @param userId      用户id
     * @param iResponseHandler 结果回调
     */
    public static void getMyOrderList(Activity activity, MyOkHttp myOkHttp,
                                      int page,
                                      String state,
                                      int type,
                                      String userId,
                                      IResponseHandler iResponseHandler){
        // page and type are ints turned into text, while state is sent as given.
        myOkHttp.post()
                .url(NEW_URL + "order_home")
                .addParam("page", page + "")
                .addParam("state", state)
                .addParam("type", type + "")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取订单状态列表
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param orderType   订单类型
     * @param iResponseHandler 结果回调
     */
    public static void getOrderStateList(Activity activity, MyOkHttp myOkHttp,
                                         String orderId,
                                         String userId,
                                         String orderType,
                                         IResponseHandler iResponseHandler){
        // orderType goes out as order_type beside order_id and user_id, under NEW_URL.
        myOkHttp.post()
                .url(NEW_URL + "orderStateInto")
                .addParam("order_id", orderId)
                .addParam("user_id", userId)
                .addParam("order_type", orderType)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取订单可用的优惠券列表
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param token       用户id
     * @param orderId     订单id
     * @param bean        订单费用对象
     * @param iResponseHandler 结果回调
     */
    public static void getCoupons(Activity activity, MyOkHttp myOkHttp,
                                  String token,
                                  String orderId,
                                  OrderStateBean bean,
                                  IResponseHandler iResponseHandler){
        // Reads only bean.price from the OrderStateBean and sends it as money. A null bean throws
        // a NullPointerException while the chain is being built, before enqueue. token goes out as
        // token, not as userId.
        myOkHttp.post()
                .url(URL + "order_voucher")
                .addParam("token", token)
                .addParam("order_id", orderId)
                .addParam("money", bean.price)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 完工验收
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param imgs        证明图片（拼接处理的）
     * @param msg         留言
     * @param iResponseHandler 结果回调
     */
    public static void orderApplyComplete(Activity activity, MyOkHttp myOkHttp,
                                          String orderId,
                                          String userId,
                                          String imgs,
                                          String msg,
                                          IResponseHandler iResponseHandler){
        // imgs is sent as one joined string under image, and msg as content.
        myOkHttp.post()
                .url(NEW_URL + "orderComplete")
                .addParam("order_id", orderId)
                .addParam("user_id", userId)
                .addParam("image", imgs)
                .addParam("content", msg)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 退订单退款
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param userId      用户id
     * @param orderMoney  订单钱数
     * @param couponsId   优惠券
     * @param iResponseHandler 结果回调
     */
    public static void getBackOrderMoney(Activity activity, MyOkHttp myOkHttp,
                                         String userId,
                                         String orderMoney,
                                         String couponsId,
                                         IResponseHandler iResponseHandler){
        // orderMoney is sent as money and couponsId as voucher_id.
        myOkHttp.post()
                .url(URL + "voucher_price")
                .addParam("userId", userId)
                .addParam("money", orderMoney)
                .addParam("voucher_id", couponsId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 订单评价
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param starAttitude 评星：态度
     * @param starTime    评星：时间
     * @param starQuality 评星：质量
     * @param imgsPath    图片组（拼接好的）
     * @param note        评价
     * @param iResponseHandler 结果回调
     */
    public static void orderEvaluate(Activity activity, MyOkHttp myOkHttp,
                                          String orderId,
                                          String userId,
                                          float starAttitude,
                                          float starTime,
                                          float starQuality,
                                          String imgsPath,
                                          String note,
                                          IResponseHandler iResponseHandler){
        // The pattern "#0.0" keeps at least one integer digit and exactly one decimal. So 5f
        // becomes "5.0", 0.5f becomes "0.5", and 3.75f becomes "3.8" under DecimalFormat's default
        // HALF_EVEN rounding.
        DecimalFormat format = new DecimalFormat("#0.0");
        // The star fields do not follow parameter order: star1 carries starAttitude, star2 carries
        // starQuality and star3 carries starTime.
        myOkHttp.post()
                .url(URL + "evaluate")
                .addParam("orderId", orderId)
                .addParam("userId", userId)
                .addParam("image", imgsPath)
                .addParam("comment", note)
                .addParam("star1", format.format(starAttitude))
                .addParam("star2", format.format(starQuality))
                .addParam("star3", format.format(starTime))
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 等待复工
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param iResponseHandler 结果回调
     */
    public static void orderToviewConfirm(Activity activity, MyOkHttp myOkHttp,
                                    String orderId,
                                    String userId,
                                    IResponseHandler iResponseHandler){
        // Posts order_id and user_id to toviewConfirm under NEW_URL.
        myOkHttp.post()
                .url(NEW_URL + "toviewConfirm")
                .addParam("order_id", orderId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 确认完工
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param iResponseHandler 结果回调
     */
    public static void orderAggreeComplate(Activity activity, MyOkHttp myOkHttp, String orderId, String userId, IResponseHandler iResponseHandler){
        // orderId goes out as taskId.
        myOkHttp.post()
                .url(URL + "aggree_complate_task")
                .addParam("taskId", orderId)
                .addParam("userId", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 取消工作前的订单
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param cancelMsg   取消原因
     * @param cancelType  取消类型
     * @param orderType   订单类型
     * @param iResponseHandler 结果回调
     */
    public static void orderUndo(Activity activity, MyOkHttp myOkHttp, String orderId, String userId, String cancelMsg, String cancelType, String orderType, IResponseHandler iResponseHandler){
        // status is fixed at "0". cancelMsg is sent as cancel_msg and cancelType as
        // cancel_the_type.
        myOkHttp.post()
                .url(URL + "cancel_order_before_agree")
                .addParam("orderId", orderId)
                .addParam("userId", userId)
                .addParam("cancel_msg", cancelMsg)
                .addParam("cancel_the_type", cancelType)
                .addParam("status", "0")
                .addParam("order_type", orderType)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 订单投诉
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param content     投诉内容
     * @param cancelType  投诉类型
     * @param iResponseHandler 结果回调
     */
    public static void orderComplaints(Activity activity, MyOkHttp myOkHttp, String orderId, String userId, String content, String cancelType, IResponseHandler iResponseHandler){
        // orderId goes out as taskId, content as complaint_content and cancelType as
        // complaints_type.
        myOkHttp.post()
                .url(URL + "complaint")
                .addParam("taskId", orderId)
                .addParam("userId", userId)
                .addParam("complaint_content", content)
                .addParam("complaints_type", cancelType)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 到场接口
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param iResponseHandler 结果回调
     */
    public static void orderArrive(Activity activity, MyOkHttp myOkHttp, String orderId, String userId, IResponseHandler iResponseHandler){
        // Sends orderId and userId under their own names to arrive.
        myOkHttp.post()
                .url(URL + "arrive")
                .addParam("orderId", orderId)
                .addParam("userId", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 申请退单
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param userId      用户id
     * @param iResponseHandler 结果回调
     */
    public static void orderApplyUndo(Activity activity, MyOkHttp myOkHttp, String orderId, String userId, IResponseHandler iResponseHandler){
        // Posts to cancellationOrder under NEW_URL with order_id and user_id.
        myOkHttp.post()
                .url(NEW_URL + "cancellationOrder")
                .addParam("order_id", orderId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 同意接单
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param receiveId   接单用户id
     * @param userId      同意订单用户id
     * @param orderType   订单类型
     * @param iResponseHandler 结果回调
     */
    public static void orderAgreedToReceiveRequest(Activity activity, MyOkHttp myOkHttp, String receiveId, String userId, String orderType, IResponseHandler iResponseHandler){
        // status is fixed at "1", and receiveId is sent as receiveOrderId. The price-difference
        // variant below uses a different endpoint and sends no status.
        myOkHttp.post()
                .url(URL + "agree_receive_order")
                .addParam("receiveOrderId", receiveId)
                .addParam("userId", userId)
                .addParam("status", "1")
                .addParam("order_type", orderType)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 补差价同意接单接口
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param receiveId  接单用户id
     * @param orderId    接单id
     * @param payType    补差价支付方式
     * @param userId     同意订单用户id
     * @param iResponseHandler 结果回调
     */
    public static void orderAgreedToReceiveRequestAndDifference(Activity activity,
                                                                MyOkHttp myOkHttp,
                                                                String receiveId,
                                                                String orderId,
                                                                String payType,
                                                                String userId,
                                                                IResponseHandler iResponseHandler){
        // The PAYTYPE constants at the top of the class hold the values for payType ("1", "0",
        // "2"). The field name here is lower-case paytype, and receiveId keeps its own name rather
        // than becoming receiveOrderId.
        myOkHttp.post()
                .url(URL + "fill_the_difference")
                .addParam("paytype", payType)
                .addParam("userId", userId)
                .addParam("receiveId", receiveId)
                .addParam("orderId", orderId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void userCenter(Activity activity, MyOkHttp okHttp, String id, String encrypt_type, String otherId, IResponseHandler iResponseHandler){
        // otherId goes out as other_id, and encrypt_type is passed through. Only the parameter
        // name okHttp differs from the other methods.
        okHttp.post()
                .url(NEW_URL + "myHome")
                .addParam("user_id", id)
                .addParam("other_id", otherId)
                .addParam("encrypt_type", encrypt_type)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除我的订单
     * @param activity   activity
     * @param myOkHttp   网络请求
     * @param id         用户id
     * @param orderId    订单id
     * @param orderType  订单类型
     * @param iResponseHandler 结果回调
     */
    public static void removeOrder(Activity activity, MyOkHttp myOkHttp, String id,
            String orderId,
            String orderType,
            IResponseHandler iResponseHandler){
        // id goes out as user_id, orderId as order_id and orderType as order_type.
        myOkHttp.post()
                .url(NEW_URL + "removeOrder")
                .addParam("user_id", id)
                .addParam("order_id", orderId)
                .addParam("order_type", orderType)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getNotice(Activity activity, MyOkHttp myOkHttp,
            String id,
            int page,
            IResponseHandler iResponseHandler){
        // The int page is concatenated into text, as in the other paged calls.
        myOkHttp.post()
                .url(NEW_URL + "myMessage")
                .addParam("user_id", id)
                .addParam("page", page + "")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void removeNotice(Activity activity, MyOkHttp myOkHttp,
                                 String id,
                                 String msgId,
                                 IResponseHandler iResponseHandler){
        // msgId goes out as msg_id.
        myOkHttp.post()
                .url(NEW_URL + "messageDelete")
                .addParam("user_id", id)
                .addParam("msg_id", msgId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getWalletList(Activity activity, MyOkHttp myOkHttp,
                                 String page,
                                 String time,
                                 String id,
                                 IResponseHandler iResponseHandler){
        // page arrives as a String here and is sent unchanged.
        myOkHttp.post()
                .url(NEW_URL + "myWallet")
                .addParam("page", page)
                .addParam("time", time)
                .addParam("user_id", id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getBase64WalletList(Activity activity, MyOkHttp myOkHttp, String page,
                                       String time,
                                       String encrypt_type,
                                       String userId, IResponseHandler iResponseHandler){
        // Same myWallet endpoint and fields as getWalletList, plus encrypt_type. The two differ
        // only by that extra field.
        myOkHttp.post()
                .url(NEW_URL + "myWallet")
                .addParam("encrypt_type", encrypt_type)
                .addParam("page", page)
                .addParam("time", time)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void offLine(Activity activity, MyOkHttp myOkHttp, String id, IResponseHandler handler){
        // Sends only userId to set_offline.
        myOkHttp.post()
                .url(URL + "set_offline")
                .addParam("userId", id)
                .tag(activity)
                .enqueue(handler);
    }

    public static void getWithdrawalData(Activity activity, MyOkHttp myOkHttp, String id, IResponseHandler handler){
        // id goes out as user_id.
        myOkHttp.post()
                .url(NEW_URL + "extract")
                .addParam("user_id", id)
                .tag(activity)
                .enqueue(handler);
    }

    public static void getWeather(Activity activity, MyOkHttp myOkHttp,
                                      String city,
                                      String area,
                                      IResponseHandler handler){
        // area is sent as district.
        myOkHttp.post()
                .url(URL + "instantWeather")
                .addParam("city", city)
                .addParam("district", area)
                .tag(activity)
                .enqueue(handler);
    }

    public static void matchingScopePush(Activity activity, MyOkHttp myOkHttp,
                                  String pushOrder,
                                  IResponseHandler handler){
        // pushOrder is sent as given. Any encoding of it happens before this call.
        myOkHttp.post()
                .url(URL + "matchingScopePush")
                .addParam("pushOrder", pushOrder)
                .tag(activity)
                .enqueue(handler);
    }

    public static void applyWithdrawalForAliPay(Activity activity, MyOkHttp myOkHttp, String id, String encrypt_data, String encrypt_type, IResponseHandler handler){
        // encrypt_data is sent exactly as received, with no encoding done in this method. The
        // caller therefore has to prepare it to match the encrypt_type it passes.
        myOkHttp.post()
                .url(NEW_URL + "extractOperation")
                .addParam("encrypt_data", encrypt_data)
                .addParam("encrypt_type", encrypt_type)
                .addParam("user_id", id)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 获取订单周边匹配的技能列表
     * @param activity    activity
     * @param myOkHttp    网络请求
     * @param orderId     订单id
     * @param iResponseHandler 结果回调
     */
    public static void getRecommendedSkills(Activity activity, MyOkHttp myOkHttp, String orderId, IResponseHandler iResponseHandler){
        // orderId goes out under the plain name id.
        myOkHttp.post()
                .url(URL + "matching_scope_order")
                .addParam("id", orderId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getEditAddress(Activity activity, MyOkHttp myOkHttp, String id, String addressId, IResponseHandler handler){
        // id goes out as user_id and addressId as address_id.
        myOkHttp.post()
                .url(URL + "edit_member_all_address")
                .addParam("user_id", id)
                .addParam("address_id", addressId)
                .tag(activity)
                .enqueue(handler);
    }

    public static void createOrder(Activity activity, MyOkHttp myOkHttp, OrderBean bean, IResponseHandler handler){
        // Multipart upload built from an OrderBean. typeId goes out as classification, title as
        // description, time as taskTime and detail as minute.
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "task")
                .addParam("order_id", bean.id)
                .addParam("classification", bean.typeId)
                .addParam("description", bean.title)
                .addParam("taskTime", bean.time)
                .addParam("minute", bean.detail);
        // The voice clip is attached only when voicePath is non-empty and the file exists.
        // audiotime is sent only together with it, so a missing recording sends neither field.
        if(!TextUtils.isEmpty(bean.voicePath)){
            File file = new File(bean.voicePath);
            if(file.exists()){
                builder.addFile("audio",file);
                builder.addParam("audiotime",bean.voiceLength);
            }
        }
        // imagePath's length is read directly, so the array itself must not be null. Part names
        // are 1-based and keep their slot, so ["a.jpg", "", "c.jpg"] gives pic1 and pic3.
        int size = bean.imagePath.length;
        if(size > 0){
            for(int i=0;i<size;i++){
                if(!TextUtils.isEmpty(bean.imagePath[i])){
                    builder.addFile("pic" + (i + 1),new File(bean.imagePath[i]));
                }
            }
        }
        // The boolean invoice flag becomes is_invoice "1" or "0".
        int isInvoice = 0;
        if(bean.invoice){
            isInvoice = 1;
        }
        // moneyDouble, longitude and latitude are concatenated with "", so they use Java's default
        // number-to-text form; for example, 50.0 is sent as "50.0". bean.other goes out as
        // specialRequirement, and bean.address as place.
        builder.addParam("specialRequirement", bean.other)
                .addParam("prepay", bean.moneyDouble + "")
                .addParam("place", bean.address)
                .addParam("userId", bean.userId)
                .addParam("longitude", bean.longitude + "")
                .addParam("latitude", bean.latitude + "")
                .addParam("specialRequirement", bean.other)
                .addParam("is_invoice", isInvoice + "")
                .addParam("invoice_name", bean.invoiceName)
                .addParam("invoice_email", bean.invoiceEmail)
                .tag(activity)
                .enqueue(handler);
    }

    public static void doOnBalancePay(Activity activity, MyOkHttp myOkHttp, String userId, String orderId, String couponsId, IResponseHandler handler){
        // The three payment calls send identical fields (userId, orderId, coupons_id) and differ
        // only in endpoint: wallet_pay here, then Wxpay_api and alipay_api.
        myOkHttp.post()
                .url(URL + "wallet_pay")
                .addParam("userId", userId)
                .addParam("orderId", orderId)
                .addParam("coupons_id", couponsId)
                .tag(activity)
                .enqueue(handler);
    }

    public static void doOnWeiChatPay(Activity activity, MyOkHttp myOkHttp, String userId, String orderId, String couponsId, IResponseHandler handler){
        // Same fields as doOnBalancePay; only the endpoint differs.
        myOkHttp.post()
                .url(URL + "Wxpay_api")
                .addParam("userId", userId)
                .addParam("orderId", orderId)
                .addParam("coupons_id", couponsId)
                .tag(activity)
                .enqueue(handler);
    }

    public static void doOnAliPay(Activity activity, MyOkHttp myOkHttp, String userId, String orderId, String couponsId, IResponseHandler handler){
        // Same fields as doOnBalancePay; only the endpoint differs.
        myOkHttp.post()
                .url(URL + "alipay_api")
                .addParam("userId", userId)
                .addParam("orderId", orderId)
                .addParam("coupons_id", couponsId)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 领取优惠券
     * @param code 领取优惠券的code
     * @param id   领取人id
     * @param handler 回调
     */
    public static void receiveCoupons(Activity activity, MyOkHttp myOkHttp, String code, String id, IResponseHandler handler){
        // code is sent as given, with the receiver's id as user_id.
        myOkHttp.post()
                .url(NEW_URL + "toReceiveCoupons")
                .addParam("user_id", id)
                .addParam("code", code)
                .tag(activity)
                .enqueue(handler);
    }

    /**
     * 删除优惠券
     * @param couponsId   优惠券id
     * @param id          用户id
     * @param iResponseHandler 回调
     */
    public static void removeCoupons(Activity activity, MyOkHttp myOkHttp, String couponsId, String id, IResponseHandler iResponseHandler){
        // couponsId goes out as coupons_id.
        myOkHttp.post()
                .url(NEW_URL + "removeCoupons")
                .addParam("user_id", id)
                .addParam("coupons_id", couponsId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取我的优惠券列表
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param page          页码
     * @param id            用户id
     * @param iResponseHandler 回调
     */
    public static void getMyCoupons(Activity activity, MyOkHttp myOkHttp, int page, String id, IResponseHandler iResponseHandler){
        // The int page is turned into text.
        myOkHttp.post()
                .url(NEW_URL + "queryCoupons")
                .addParam("user_id", id)
                .addParam("page", page + "")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getFocusList(Activity activity, MyOkHttp myOkHttp, String id, IResponseHandler iResponseHandler){
        // getFocusList, getFansList and getContactsList share relatedUserList and differ only in
        // the fixed type: "1" here, "2" for fans and "3" for contacts.
        myOkHttp.post()
                .url(NEW_URL + "relatedUserList")
                .addParam("user_id", id)
                .addParam("type", "1")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getFansList(Activity activity, MyOkHttp myOkHttp, String id, IResponseHandler iResponseHandler){
        // Same request as getFocusList, with type "2".
        myOkHttp.post()
                .url(NEW_URL + "relatedUserList")
                .addParam("user_id", id)
                .addParam("type", "2")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    public static void getContactsList(Activity activity, MyOkHttp myOkHttp, String id, IResponseHandler iResponseHandler){
        // Same request as getFocusList, with type "3".
        myOkHttp.post()
                .url(NEW_URL + "relatedUserList")
                .addParam("user_id", id)
                .addParam("type", "3")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取我的收藏订单列表
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param lat           用户经纬度
     * @param lng           用户经纬度
     * @param type          收藏订单类型
     * @param page          页码
     * @param iResponseHandler 回调
     */
    public static void getCollectionOrderList(Activity activity, MyOkHttp myOkHttp, String userId, String lat, String lng, String type, String page, IResponseHandler iResponseHandler){
        // page and type arrive as Strings and are sent as given. lat and lng become latitude and
        // longitude.
        myOkHttp.post()
                .url(NEW_URL + "myCollectQuery")
                .addParam("user_id", userId)
                .addParam("latitude", lat)
                .addParam("longitude",lng)
                .addParam("type", type)
                .addParam("page", page)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传错误信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void uploadError(Activity activity, MyOkHttp myOkHttp,
                                   String userId,
                                   File errorFile,
                                   String errorStr,
                                   IResponseHandler iResponseHandler){
        // errorStr always goes out as ex_str.
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "uploadLog")
                .addParam("user_id", userId)
                .addParam("ex_str", errorStr);
        // The log file is attached as ex_file only when it is non-null, so a null file sends the
        // text fields alone.
        if(errorFile != null){
            builder.addFile("ex_file", errorFile);
        }
        builder
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取评价列表
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param role          身份
     * @param page          页码
     * @param iResponseHandler 回调
     */
    public static void getEvaluationList(Activity activity, MyOkHttp myOkHttp,
                                         String userId,
                                         String role,
                                         int page,
                                         IResponseHandler iResponseHandler){
        // role is passed through, and the int page is turned into text.
        myOkHttp.post()
                .url(NEW_URL + "evaluation")
                .addParam("user_id", userId)
                .addParam("role", role)
                .addParam("page", page + "")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传身份认证图片
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param idCode        身份证号码
     * @param realName      真实姓名
     * @param address       地址
     * @param image_h       手持图
     * @param image_n       正面图
     * @param image_s       反面图
     * @param iResponseHandler 回调
     */
    public static void uploadIDCard(Activity activity, MyOkHttp myOkHttp,
                                    String userId,
                                    String idCode,
                                    String realName,
                                    String address,
                                    Object image_h,
                                    Object image_n,
                                    Object image_s,
                                    IResponseHandler iResponseHandler){
        // idCode goes out as id_code and realName as real_name, before the three images are added.
        UploadBuilder builder = myOkHttp.upload()
                .url(NEW_URL + "certification_user")
                .addParam("user_id", userId)
                .addParam("id_code", idCode)
                .addParam("real_name", realName)
                .addParam("address", address);
        // Each image argument is an Object so it can be either kind. A File becomes a file part,
        // and a String becomes a text field under the same name; null or any other type leaves
        // that name out entirely. For example, image_h as a File and image_n as a String produce a
        // file part image_h and a text field image_n.
        if(image_h instanceof  File){
            builder.addFile("image_h", (File) image_h);
        }else if(image_h instanceof  String){
            builder.addParam("image_h", (String) image_h);
        }
        if(image_n instanceof  File){
            builder.addFile("image_n", (File) image_n);
        }else if(image_n instanceof  String){
            builder.addParam("image_n", (String) image_n);
        }
        if(image_s instanceof  File){
            builder.addFile("image_s", (File) image_s);
        }else if(image_s instanceof  String){
            builder.addParam("image_s", (String) image_s);
        }

        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传公司介绍图片
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param imgList        图片列表
     * @param iResponseHandler 回调
     */
    public static void uploadCompImage(Activity activity, MyOkHttp myOkHttp,
                                       ArrayList<CompImgBean> imgList,
                                       IResponseHandler iResponseHandler){
        // Only image parts are sent, with no user or company field alongside them.
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "compImgIntroduceUpload");
        int size = imgList.size();
        for(int i=0;i<size;i++){
            CompImgBean bean = imgList.get(i);
            // Entries with type TYPE_ADD are skipped, as are entries that already have an imgId. The rest
            // upload their smallPath.
            if(bean.type != CompImgBean.TYPE_ADD){
                if(TextUtils.isEmpty(bean.imgId)){
                    // The part name uses the position in the whole list, skipped entries included.
                    // So a list of [TYPE_ADD entry, new image] uploads img1 alone.
                    builder.addFile("img" + i, new File(bean.smallPath));
                }
            }
        }
        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传公司基础信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param compName      公司名称
     * @param compAddress   公司地址（地图）
     * @param compNet       公司官网
     * @param compType      公司类型
     * @param compNum       公司人数
     * @param compNature    公司性质
     * @param logo          公司logo
     * @param compLevel     公司级别
     * @param compIntroduction 公司简介
     * @param lists         是否上市
     * @param finacing      是否融资
     * @param compdetile    公司团队介绍
     * @param detailImgList 公司图片
     * @param compProvince  公司地址省id
     * @param compCity      公司地址市id
     * @param compdistrict  公司地址区/县id
     * @param iResponseHandler 回调
     */
    public static void uploadCompIDCard(Activity activity, MyOkHttp myOkHttp,
                                        String userId,
                                        String compName,
                                        String compAddress,
                                        String compNet,
                                        String compType,
                                        String compNum,
                                        String compNature,
                                        Object logo,
                                        String compLevel,
                                        String compIntroduction,
                                        int lists,
                                        int finacing,
                                        String compdetile,
                                        ArrayList<CompImgBean> detailImgList,
                                        String compProvince,
                                        String compCity,
                                        String compdistrict,
                                        IResponseHandler iResponseHandler){
        // compAddress goes out as comp_city_address, compNet as comp_url and compdetile as
        // comp_introduce_team. The ints lists and finacing become text, so 1 is sent as "1".
        UploadBuilder builder = myOkHttp.upload()
                .url(NEW_URL + "enterpriseCertificationBasis")
                .addParam("user_id", userId)
                .addParam("comp_name", compName)
                .addParam("comp_city_address", compAddress)
                .addParam("comp_url", compNet)
                .addParam("comp_type_id", compType)
                .addParam("comp_num_people", compNum)
                .addParam("comp_nature_of", compNature)
                .addParam("comp_level", compLevel)
                .addParam("comp_introduce", compIntroduction)
                .addParam("comp_listed", lists + "")
                .addParam("comp_financing", finacing + "")
                .addParam("comp_introduce_team", compdetile)
                .addParam("comp_province_id", compProvince)
                .addParam("comp_city_id", compCity)
                .addParam("comp_district_id", compdistrict);
        // The logo follows the same File-or-String rule as uploadIDCard: a File becomes a file
        // part, a String becomes a text field, and anything else sends no comp_img_logo.
        if(logo instanceof  File){
            builder.addFile("comp_img_logo", (File) logo);
        }else if(logo instanceof  String){
            builder.addParam("comp_img_logo", (String)logo);
        }
        // Unlike uploadCompImage, no files are sent for the gallery here. The imgId of every
        // non-TYPE_ADD entry is joined with commas: ids "12" and "30" build "12,30,", which is
        // then cut to "12,30". A list holding only the TYPE_ADD entry leaves "", which is sent as
        // is.
        String imgStr = "";
        for(CompImgBean bean : detailImgList){
            if(bean.type != CompImgBean.TYPE_ADD){
                imgStr += bean.imgId;
                imgStr += ",";
            }
        }
        // The cut needs a length above 1, so a single entry with an empty imgId leaves "," as it
        // is. A null imgId is concatenated as the text "null".
        imgStr = imgStr.length() > 1 ? imgStr.substring(0, imgStr.length() - 1) : imgStr;
        builder.addParam("comp_img_introduce", imgStr);
        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传法人身份信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param name          名字
     * @param id            身份证
     * @param idImg         身份证图片
     * @param iResponseHandler 回调
     */
    public static void uploadPersonIDCard(Activity activity, MyOkHttp myOkHttp,
                                        String userId,
                                        String name,
                                        String id,
                                        Object idImg,
                                        IResponseHandler iResponseHandler){
        // name goes out as comp_person_name and id as comp_person_idcode.
        UploadBuilder builder = myOkHttp.upload()
                .url(NEW_URL + "enterpriseCertificationPerson")
                .addParam("user_id", userId)
                .addParam("comp_person_name", name)
                .addParam("comp_person_idcode", id);
        // Same File-or-String rule as the other certification uploads; a null idImg sends no
        // comp_idcode_img.
        if(idImg instanceof  File){
            builder.addFile("comp_idcode_img", (File) idImg);
        }else if(idImg instanceof  String){
            builder.addParam("comp_idcode_img", (String)idImg);
        }
        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传营业执照信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param regname       注册登记机关名称
     * @param licensenum    营业执照编号
     * @param licenseimg    营业执照图片
     * @param compaddress   注册地址
     * @param iResponseHandler 回调
     */
    public static void uploadZhizhaoIDCard(Activity activity, MyOkHttp myOkHttp,
                                          String userId,
                                          String regname,
                                          String licensenum,
                                          Object licenseimg,
                                          String compaddress,
                                          IResponseHandler iResponseHandler){
        // regname goes out as comp_reg_name, licensenum as comp_license_num and compaddress as
        // comp_address.
        UploadBuilder builder = myOkHttp.upload()
                .url(NEW_URL + "enterpriseCertificationInstitutions")
                .addParam("user_id", userId)
                .addParam("comp_reg_name", regname)
                .addParam("comp_license_num", licensenum)
                .addParam("comp_address", compaddress);
        // Same File-or-String rule: a File becomes a part, a String becomes a field, anything else
        // is omitted.
        if(licenseimg instanceof  File){
            builder.addFile("comp_license_img", (File) licenseimg);
        }else if(licenseimg instanceof  String){
            builder.addParam("comp_license_img", (String)licenseimg);
        }
        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取身份认证信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // Sends user_id alone to certification_info.
        myOkHttp.post()
                .url(NEW_URL + "certification_info")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人身份认证 (第一次默认页面)
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getCompFirstIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // Posts the same endpoint and field as getCompHomeIDCard, so the two calls send identical
        // requests.
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationHome")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人认证审核(第一次填写点击提交认证后的页面)
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getCompRequestIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // Sends user_id alone to enterpriseCertificationAdd.
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationAdd")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    /**
     * 获取个人认证信息（有值）
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getCompHomeBotIDCard(Activity activity, MyOkHttp myOkHttp,
            String userId,
                                            IResponseHandler iResponseHandler){
        // Sends user_id alone to enterpriseCertificationHomeBot, which is not the endpoint
        // getCompHomeIDCard uses.
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationHomeBot")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人认证信息（没值）
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getCompHomeIDCard(Activity activity, MyOkHttp myOkHttp,
            String userId,
            IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationHome")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人公司基础信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getCompIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // The three Show endpoints (Basis, Institutions, Person) each take only user_id. They
        // mirror the three upload methods above.
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationBasisShow")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人营业执照信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getInstitutionIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationInstitutionsShow")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取个人法人认证信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getPersonIDCard(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "enterpriseCertificationPersonShow")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取订单评价详情
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param evalId        评价id
     * @param role          身份
     * @param iResponseHandler 回调
     */
    public static void getEvaluationDetail(Activity activity, MyOkHttp myOkHttp, String userId, String evalId, String role, IResponseHandler iResponseHandler){
        // evalId goes out as eval_id, with role passed through.
        myOkHttp.post()
                .url(NEW_URL + "evaluation_info")
                .addParam("user_id", userId)
                .addParam("eval_id", evalId)
                .addParam("role", role)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取技能证书列表
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getSkillCertificateList(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "skill_certificate")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除技能证书
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param certId        证书id
     * @param iResponseHandler 回调
     */
    public static void deleteSkillCertificate(Activity activity, MyOkHttp myOkHttp, String userId, String certId, IResponseHandler iResponseHandler){
        // certId goes out as cert_id.
        myOkHttp.post()
                .url(NEW_URL + "skill_certificate_remove")
                .addParam("cert_id", certId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取技能证书详情
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param certId        证书id
     * @param iResponseHandler 回调
     */
    public static void getSkillCertificate(Activity activity, MyOkHttp myOkHttp, String userId, String certId, IResponseHandler iResponseHandler){
        // Same two fields as deleteSkillCertificate, sent to skill_certificate_info.
        myOkHttp.post()
                .url(NEW_URL + "skill_certificate_info")
                .addParam("cert_id", certId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 更改用户信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param name          更改的类型
     * @param value         值
     * @param iResponseHandler 回调
     */
    public static void changeUserInfomation(Activity activity, MyOkHttp myOkHttp, String userId, String name, String value, IResponseHandler iResponseHandler){
        // One generic edit call: name goes out as type_name and value as type_value, so the
        // endpoint decides which profile field changes.
        myOkHttp.post()
                .url(NEW_URL + "edit_my_infomation")
                .addParam("user_id", userId)
                .addParam("type_name", name)
                .addParam("type_value", value)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 更换头像
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param sysIndex      系统头像
     * @param personImg     本地头像
     * @param iResponseHandler 回调
     */
    public static void changeUserPortrait(Activity activity, MyOkHttp myOkHttp, String userId, String sysIndex, File personImg, IResponseHandler iResponseHandler){
        // Posts under URL with userId, unlike most profile calls, which use NEW_URL.
        UploadBuilder builder = myOkHttp.upload()
                .url(URL + "edit_my_header")
                .addParam("userId", userId);
        // Both headimgState and person_img are always sent. A non-null File goes as the person_img
        // part with headimgState empty; otherwise headimgState carries sysIndex and person_img is
        // an empty text field. A File wins even when sysIndex is also set.
        if(personImg != null){
            builder.addFile("person_img", personImg);
            builder.addParam("headimgState", "");
        }else{
            builder.addParam("headimgState", sysIndex);
            builder.addParam("person_img", "");
        }
        builder.tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取用户信息
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getUserInfomation(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // Sends user_id alone to my_information_list.
        myOkHttp.post()
                .url(NEW_URL + "my_information_list")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 个人简历首页
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param iResponseHandler 回调
     */
    public static void getResumeInfo(Activity activity, MyOkHttp myOkHttp, String userId, IResponseHandler iResponseHandler){
        // Sends user_id alone to homeResume.
        myOkHttp.post()
                .url(NEW_URL + "homeResume")
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 上传简历头像
     * @param activity      activity
     * @param myOkHttp      网络请求类
     * @param userId        用户id
     * @param resu_id       简历id
     * @param file          文件
     * @param iResponseHandler 回调
     */
    public static void uploadResumePortrait(Activity activity, MyOkHttp myOkHttp, String userId, String resu_id, File file, IResponseHandler iResponseHandler){
        // file is always attached as user_image, and resu_id is passed through beside user_id.
        myOkHttp.upload()
                .url(NEW_URL + "resumeImage")
                .addParam("user_id", userId)
                .addParam("resu_id", resu_id)
                .addFile("user_image", file)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取求职职位或工种
     * @param myOkHttp      网络请求类
     * @param iResponseHandler 回调
     */
    public static void getHopePosition(Activity activity, MyOkHttp myOkHttp, IResponseHandler iResponseHandler){
        // Identical to getJobType: an empty post to HOPE_POSITION.
        myOkHttp.post()
                .url(HOPE_POSITION)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 编辑工作经历
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param work_id      工作id
     * @param resu_id      简历id
     * @param user_id      用户id
     * @param work_name    公司名称
     * @param position     职位名称
     * @param starttime    开始时间
     * @param stoptime     停止时间
     * @param content      工作描述
     * @param iResponseHandler 回调
     */
    public static void updateWorkExperience(Activity activity, MyOkHttp myOkHttp, String work_id, String resu_id, String user_id,
                                             String work_name, String position, String starttime, String stoptime, String content,
                                             Handler handler, IResponseHandler iResponseHandler){
        // Concatenating work_id with "" leaves a String unchanged, except that null becomes the
        // text "null". The other fields pass through under their own names.
        myOkHttp.post()
                .url(NEW_URL + "workInfo")
                .addParam("content", content)
                .addParam("position", position)
                .addParam("resu_id", resu_id)
                .addParam("starttime", starttime)
                .addParam("stoptime", stoptime)
                .addParam("user_id", user_id)
                .addParam("work_id", work_id + "")
                .addParam("work_name", work_name)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 编辑项目经历
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param pro_name      项目名称
     * @param position      职位名称
     * @param starttime     开始时间
     * @param stoptime      停止时间
     * @param content       项目描述
     * @param pro_id        项目id
     * @param resu_id       简历id
     * @param user_id       用户id
     * @param iResponseHandler 回调
     */
    public static void updateProjectExperience(Activity activity, MyOkHttp myOkHttp, String pro_name, String position, String content, String starttime, String stoptime
            , String pro_id, String resu_id, String user_id, IResponseHandler iResponseHandler){
        // content comes before starttime and stoptime in the parameter list, unlike
        // updateWorkExperience, so match arguments by position with care.
        myOkHttp.post()
                .url(NEW_URL + "projectInfo")
                .addParam("pro_name", pro_name)
                .addParam("position", position)
                .addParam("content", content)
                .addParam("starttime", starttime)
                .addParam("stoptime", stoptime)
                .addParam("pro_id", pro_id)
                .addParam("resu_id", resu_id)
                .addParam("user_id", user_id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 编辑附加经历
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param title         标题
     * @param content       描述
     * @param add_id        附加id
     * @param resu_id       简历id
     * @param user_id       用户id
     * @param iResponseHandler 回调
     */
    public static void updateSubjoinExperience(Activity activity, MyOkHttp myOkHttp, String title, String content,
                                                String add_id, String resu_id, String user_id, IResponseHandler iResponseHandler){
        // add_id, content, resu_id, title and user_id go out under their parameter names.
        myOkHttp.post()
                .url(NEW_URL + "additionalInfo")
                .addParam("add_id", add_id)
                .addParam("content", content)
                .addParam("resu_id", resu_id)
                .addParam("title", title)
                .addParam("user_id", user_id)
                .tag(activity)
                .enqueue(iResponseHandler);}

    /**
     * 获取招聘列表
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param area          地区
     * @param city          城市
     * @param job_type      工种类型
     * @param latitude      纬度
     * @param longitude     经度
     * @param max_bounty    最大赏金
     * @param min_bounty    最小赏金
     * @param max_salary    最大薪资
     * @param min_salary    最小薪资
     * @param page          页码
     * @param search        搜索值
     * @param type          类型
     * @param user_id       用户id
     * @param iResponseHandler 回调
     */
    public static void getJobList(Activity activity, MyOkHttp myOkHttp, String area, String city, String job_type, String latitude,
                                  String longitude, String max_bounty, String min_bounty, String max_salary, String min_salary, int page,
                                  String search, String type, String user_id, IResponseHandler iResponseHandler){
        // The int page is turned into text, and every other filter is sent as given.
        myOkHttp.post()
                .url(NEW_URL + "recruitment_home")
                .addParam("job_type", job_type)
                .addParam("area", area)
                .addParam("city", city)
                .addParam("latitude", latitude)
                .addParam("longitude", longitude)
                .addParam("max_bounty", max_bounty)
                .addParam("min_bounty", min_bounty)
                .addParam("max_salary", max_salary)
                .addParam("min_salary", min_salary)
                .addParam("page", page + "")
                .addParam("search", search)
                .addParam("type", type)
                .addParam("user_id", user_id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取招聘列表
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param area          地区
     * @param city          城市
     * @param job_type      工种类型
     * @param latitude      纬度
     * @param longitude     经度
     * @param max_bounty    最大赏金
     * @param min_bounty    最小赏金
     * @param max_salary    最大薪资
     * @param min_salary    最小薪资
     * @param page          页码
     * @param search        搜索值
     * @param type          类型
     * @param user_id       用户id
     * @param iResponseHandler 回调
     */
    public static void getJobManagerList(Activity activity, MyOkHttp myOkHttp, String area, String city, String job_type, String latitude,
                                         String longitude, String max_bounty, String min_bounty, String max_salary, String min_salary, int page,
                                         String search, String type, String user_id, IResponseHandler iResponseHandler){
        // Same endpoint and field set as getJobList; only the order in which the fields are added
        // differs.
        myOkHttp.post()
                .url(NEW_URL + "recruitment_home")
                .addParam("area", area)
                .addParam("city", city)
                .addParam("job_type", job_type)
                .addParam("latitude", latitude)
                .addParam("longitude", longitude)
                .addParam("max_bounty", max_bounty)
                .addParam("min_bounty", min_bounty)
                .addParam("max_salary", max_salary)
                .addParam("min_salary", min_salary)
                .addParam("page", page + "")
                .addParam("search", search)
                .addParam("type", type)
                .addParam("user_id", user_id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取新订单工种列表
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param userId     用户id
     * @param jobId      工种id
     * @param iResponseHandler 回调
     */
    public static void getNewJobType2(Activity activity, MyOkHttp myOkHttp, String userId, String jobId, IResponseHandler iResponseHandler){
        // getNewJobType and getNewJobType2 send the same request: jobId as job_type and userId as
        // userId.
        myOkHttp.post()
                .url(URL + "recruit_where")
                .addParam("userId", userId)
                .addParam("job_type", jobId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取新订单工种列表
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param userId     用户id
     * @param jobId      工种id
     * @param iResponseHandler 回调
     */
    public static void getNewJobType(Activity activity, MyOkHttp myOkHttp, String userId, String jobId, IResponseHandler iResponseHandler){
        // Same request as getNewJobType2.
        myOkHttp.post()
                .url(URL + "recruit_where")
                .addParam("userId", userId)
                .addParam("job_type", jobId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取工作城市筛选
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param iResponseHandler 回调
     */
    public static void getJobCityFilter(Activity activity, MyOkHttp myOkHttp, IResponseHandler iResponseHandler){
        // The isinfo/1 value travels in the path, not as a form field.
        myOkHttp.post()
                .url(URL + "getAddress/isinfo/1")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取地区列表
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param iResponseHandler 回调
     */
    public static void getCityWithIdList(Activity activity, MyOkHttp myOkHttp, IResponseHandler iResponseHandler){
        // Hands the raw areaselect reply to the IResponseHandler. The Handler overload below
        // fetches the same endpoint through HttpRequest and parses it into ProvinceBean objects.
        myOkHttp.post()
                .url(URL + "areaselect")
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * Uses neither MyOkHttp nor a tag. The Handler goes to NetOnHandlerRequest, which posts string
     * errors through it, and the parsed list or any error reaches the NetCallback.
     */
    public static void getCityWithIdList(Handler handler, final NetCallback<ArrayList<ProvinceBean>> iResponseHandler){
        HttpRequest.createRequest()
                .url(URL + "areaselect")
                .excuteAsyn(new NetOnHandlerRequest<ArrayList<ProvinceBean>>(handler, iResponseHandler){

                    // Turns the nested reply into a list. data holds provinces, each with a child
                    // array of cities, each with a child array of counties, and every level gives
                    // title as its name and id as its id. Missing arrays count as empty and
                    // non-object elements are skipped, so a partial tree still yields the levels
                    // it has. A reply that is not JSON makes the JSONObject constructor throw, and
                    // the exception leaves this method.
                    @Override
                    protected ArrayList<ProvinceBean> onBackground(String response) throws Exception {
                        ArrayList<ProvinceBean> arrayList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a result that reads as "1" is parsed. This is the same test
                        // checkResult applies.
                        if("1".equals(jsonObject.optString("result"))){
                            JSONArray provinceArray = jsonObject.optJSONArray("data");
                            int provinceSize = provinceArray == null ? 0 : provinceArray.length();
                            for(int index=0;index<provinceSize;index++){
                                // The bean is created before the null check but added to the list
                                // only when the element is an object.
                                ProvinceBean provinceBean = new ProvinceBean();
                                JSONObject provinceObj = provinceArray.optJSONObject(index);
                                if(provinceObj != null){
                                    provinceBean.name = provinceObj.optString("title");
                                    provinceBean.id = provinceObj.optString("id");
                                    JSONArray cityArray = provinceObj.optJSONArray("child");
                                    int citySize = cityArray == null ? 0 : cityArray.length();
                                    for(int cityIndex=0;cityIndex<citySize;cityIndex++){
                                        JSONObject cityObj = cityArray.optJSONObject(cityIndex);
                                        if(cityObj != null){
                                            CityBean cityBean = new CityBean();
                                            cityBean.cityName = cityObj.optString("title");
                                            cityBean.id = cityObj.optString("id");
                                            JSONArray countyArray = cityObj.optJSONArray("child");
                                            int countySize = countyArray == null ? 0 : countyArray.length();
                                            for(int countyIndex=0;countyIndex<countySize;countyIndex++){
                                                JSONObject countyObj = countyArray.optJSONObject(countyIndex);
                                                if(countyObj != null){
                                                    String name = countyObj.optString("title");
                                                    String id = countyObj.optString("id");
                                                    cityBean.addCounty(name,id);
                                                }
                                            }
                                            // Each city is added after its counties are filled in,
                                            // even when it has none.
                                            provinceBean.addCity(cityBean);
                                        }
                                    }
                                    arrayList.add(provinceBean);
                                }
                            }
                        }else{
                            // For any other result, the info text goes to onUIError, or a fixed
                            // fallback message when info is empty. The method still returns the
                            // empty list afterwards.
                            String msg = jsonObject.optString("info");
                            onUIError(TextUtils.isEmpty(msg) ? "数据获取失败，但是无提示信息" : msg);
                        }
                        return arrayList;
                    }
                });
    }

    /**
     * 获取招聘记录
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param page       页码
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void getJobsRecord(Activity activity, MyOkHttp myOkHttp, int page, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "myRecruitment")
                .addParam("page", page + "")
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取新订单地址
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void getNewOrderAddress(Activity activity, MyOkHttp myOkHttp, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "member_all_address")
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取招聘详情
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void getJobDetail(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "recruitDetail")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 编辑教育经历
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param educ_id      教育id
     * @param resu_id      简历id
     * @param education    学历
     * @param school       学校
     * @param specialty    专业名称
     * @param starttime    开始时间
     * @param stoptime     停止时间
     * @param user_id      用户id
     * @param iResponseHandler 回调
     */
    public static void updateEducationExperience(Activity activity, MyOkHttp myOkHttp, String educ_id, String resu_id, String education, String school,
                                                 String specialty, String starttime, String stoptime, String user_id, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "educationInfo")
                .addParam("educ_id", educ_id)
                .addParam("resu_id", resu_id)
                .addParam("education", education)
                .addParam("school", school)
                .addParam("specialty", specialty)
                .addParam("starttime", starttime)
                .addParam("stoptime", stoptime)
                .addParam("user_id", user_id)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 编辑简历
     * @param activity     Activity
     * @param myOkHttp     网络请求类
     * @param name         姓名
     * @param sex          性别
     * @param nativePlace  地址
     * @param birthday     生日
     * @param diplomaId    文凭id
     * @param workyearId   工作时间id
     * @param phone        电话
     * @param email        邮箱
     * @param hopeIndustryId 期望行业id
     * @param hopePositionId 期望工种id
     * @param hopeCityId     期望城市id
     * @param hopeSalary     期望工资
     * @param advantages     个人描述
     * @param resuId         简历id
     * @param token          用户id
     * @param iResponseHandler 回调
     */
    public static void updateResumeInfo(Activity activity, MyOkHttp myOkHttp, String name, String sex, String nativePlace, String birthday, String diplomaId,
                                         String workyearId, String phone, String email, String hopeIndustryId, String hopePositionId, String hopeCityId,
                                         String hopeSalary, String advantages, String resuId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "resumeEdit")
                .addParam("advantages", advantages)
                .addParam("hope_address", hopeCityId)
                .addParam("hope_industry", hopeIndustryId)
                .addParam("hope_position", hopePositionId)
                .addParam("hope_salary", hopeSalary)
                .addParam("resu_id", resuId)
                .addParam("user_address", nativePlace)
                .addParam("user_born_date", birthday)
                .addParam("user_email", email)
                .addParam("user_gender", sex)
                .addParam("user_id", token)
                .addParam("user_name", name)
                .addParam("user_phone", phone)
                .addParam("user_school_max", diplomaId)
                .addParam("user_start_worktime", workyearId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    /**
     * 删除教育经历
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param educId     教育id
     * @param resuId     简历id
     * @param userId     用户id
     * @param iResponseHandler 回调
     */
    public static void deleteEducationExperience(Activity activity, MyOkHttp myOkHttp, String educId, String resuId, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "educationRemove")
                .addParam("educ_id", educId)
                .addParam("resu_id", resuId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }


    /**
     * 删除项目经历
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param proId      项目id
     * @param resuId     简历id
     * @param userId     用户id
     * @param iResponseHandler 回调
     */
    public static void deleteProjectExperience(Activity activity, MyOkHttp myOkHttp, String proId, String resuId, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "projectRemove")
                .addParam("pro_id", proId)
                .addParam("resu_id", resuId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除附加经历
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param subId      附加id
     * @param resuId     简历id
     * @param userId     用户id
     * @param iResponseHandler 回调
     */
    public static void deleteSubjoinExperience(Activity activity, MyOkHttp myOkHttp, String subId, String resuId, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "additionalRemove")
                .addParam("add_id", subId)
                .addParam("resu_id", resuId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 删除工作经历
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param wordId     工作id
     * @param resuId     简历id
     * @param userId     用户id
     * @param iResponseHandler 回调
     */
    public static void deleteWorkExperience(Activity activity, MyOkHttp myOkHttp, String wordId, String resuId, String userId, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "workRemove")
                .addParam("work_id", wordId)
                .addParam("resu_id", resuId)
                .addParam("user_id", userId)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 报名参加招聘
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void signUpJob(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "signUp")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 获取招聘进度
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void getJobProgress(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "myRegistinfo")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 申请入职
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void applyEntryJob(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "applyjob")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 申请酬劳
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void applyJobReward(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "applyreward")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * 收藏招聘
     * @param activity   Activity
     * @param myOkHttp   网络请求类
     * @param jobId      招聘id
     * @param token      用户id
     * @param iResponseHandler 回调
     */
    public static void collectionJob(Activity activity, MyOkHttp myOkHttp, String jobId, String token, IResponseHandler iResponseHandler){
        myOkHttp.post()
                .url(NEW_URL + "collectRecruit")
                .addParam("recruitId", jobId)
                .addParam("user_id", token)
                .tag(activity)
                .enqueue(iResponseHandler);
    }

    /**
     * Pulls escape sequences out of an HTML table. The text between the first <tbody> and the last
     * </tbody> is split on code", and from each piece the run from the first \x to the next </ is
     * kept, with each \x turned into a comma and the leading comma dropped. A piece containing
     * \xAB\xCD</td> yields AB,CD, appended as [AB,CD]; pieces are appended in document order.
     */
    public static String getEmoji(String html){
        String code = "";
        try{
            // If either tbody tag is missing, indexOf returns -1 and substring throws, which lands
            // in the outer catch.
            html =html.substring(html.indexOf("<tbody>"), html.lastIndexOf("</tbody>"));
            String[] trStr = html.split("code\"");
            for(String tr : trStr){
                try {
                    // A piece with no \x, or no </ after it, throws here and is skipped by the
                    // continue, so it adds nothing to the result.
                    tr = tr.substring(tr.indexOf("\\x"));
                    tr = tr.substring(0, tr.indexOf("</")).replace("\\x",",").substring(1);
                }catch (StringIndexOutOfBoundsException e){
                    continue;
                }
                code += "[";
                code += tr;
                code += "]";
            }
        }catch (Exception e){
            // Any other Exception, including a null html, replaces the result with the printed
            // stack trace, followed by the traces of its causes. So the method returns text
            // instead of throwing for Exception subclasses.
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            code = writer.toString();
        }
        return code;
    }

    /**
     * True only when the result field reads as "1". A null object, a missing field (optString
     * gives "") or any other value gives false.
     */
    public static boolean checkResult(JSONObject object){
        if(object == null){
            return false;
        }
        if("1".equals(object.optString("result"))){
            return true;
        }
        return false;
    }

    /**
     * Adapts HttpRequest's Handler-based string callback to a NetCallback. Subclasses supply
     * onBackground to turn the reply into T, and success or failure is forwarded to the callback
     * when one is set; with a null callback, results are dropped.
     */
    private abstract static class NetOnHandlerRequest<T> extends HttpRequest.RequestStringOnHandlerCallBack<T>{
        private NetCallback<T> callback;
        public NetCallback<T> getCallback(){
            return callback;
        }

        public void setCallback(NetCallback<T> callback){
            this.callback = callback;
        }

        /**
         * The Handler goes to the base class, whose handler field onUIError(String) later posts
         * to.
         */
        public NetOnHandlerRequest(Handler handler, NetCallback<T> callback){
            super(handler);
            this.callback = callback;
        }

        @Override
        public void onUISuccess(T object) {
            if(callback != null){
                callback.onSuccess(object);
            }
        }

        /**
         * HttpRequest.getError turns the numeric code and exception into one message. The Request
         * and Response are not passed on.
         */
        @Override
        public void onUIError(int code, Request request, Response response, Exception e) {
            if(callback != null){
                callback.onError(HttpRequest.getError(code,e));
            }
        }

        /**
         * Used for errors found while parsing, such as a server result other than "1". It posts
         * the message through the handler so onError runs on that handler's thread, and does
         * nothing when either the handler or the callback is null. The Runnable reads callback
         * when it runs, not when it is posted.
         */
        protected void onUIError(final String str){
            if(handler != null){
                if(callback != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(str);
                        }
                    });
                }
            }
        }
    }

    /**
     * The same adapter as NetOnHandlerRequest, but bound to an Activity or a Fragment, with string
     * errors delivered through Activity.runOnUiThread instead of a Handler.
     */
    private abstract static class NetOnUIRequest<T> extends HttpRequest.RequestStringOnUICallBack<T>{
        private NetCallback<T> callback;
        public NetCallback<T> getCallback(){
            return callback;
        }

        public void setCallback(NetCallback<T> callback){
            this.callback = callback;
        }

        public NetOnUIRequest(Activity activity, NetCallback<T> callback){
            super(activity);
            this.callback = callback;
        }

        /**
         * Takes the support-library Fragment. The next constructor takes the platform one, and
         * both hand it to the base class.
         */
        public NetOnUIRequest(Fragment fragment, NetCallback<T> callback){
            super(fragment);
            this.callback = callback;
        }

        public NetOnUIRequest(android.app.Fragment fragment, NetCallback<T> callback){
            super(fragment);
            this.callback = callback;
        }

        @Override
        public void onUISuccess(T object) {
            if(callback != null){
                callback.onSuccess(object);
            }
        }


        @Override
        public void onUIError(int code, Request request, Response response, Exception e) {
            if(callback != null){
                callback.onError(HttpRequest.getError(code,e));
            }
        }

        /**
         * Delivers only when the inherited activity field and the callback are both non-null.
         * runOnUiThread runs the Runnable at once when already on the UI thread and queues it
         * otherwise.
         */
        protected void onUIError(final String str){
            if(activity != null){
                if(callback != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(str);
                        }
                    });
                }
            }
        }

    }

    /**
     * Keeps a NetUploadListener beside the Handler it passes to HttpRequest's
     * OnHandlerUploadListener.
     */
    private abstract static class NetOnHandlerUploadListener<T> extends HttpRequest.OnHandlerUploadListener{
        private NetUploadListener<T> listener;

        public NetOnHandlerUploadListener(Handler handler, NetUploadListener<T> listener){
            super(handler);
            this.listener = listener;
        }
    }

    /**
     * Counterpart bound to an Activity, passed to HttpRequest's OnUIUploadListener.
     */
    private abstract static class NetOnUIUploadListener<T> extends HttpRequest.OnUIUploadListener{
        private NetUploadListener<T> listener;

        public NetOnUIUploadListener(Activity activity, NetUploadListener<T> listener){
            super(activity);
            this.listener = listener;
        }
    }

    /**
     * Result contract for the HttpRequest route. onSuccess receives the parsed value, and onError
     * a ready-made message, taken either from HttpRequest.getError or from the server's info text.
     */
    public static interface NetCallback<T>{
        void onSuccess(T object);
        void onError(String msg);
    }

    public static interface NetUploadListener<T> extends NetCallback<T>{
        /**
         * Adds upload progress to NetCallback, so one object receives progress, the result and any
         * error.
         */
        void onProgressChange(float percent);
    }
}
