/*
 * Collects a new order from the user and submits it: a description, a reward, a deadline picked
 * from the next seven days, an address returned by a chooser screen, and photos shown in a
 * horizontal strip. OpenSubmit validates the fields in order and asks for confirmation. It then
 * fills orderBean and uploads it through OrderNetTasks.getCreateOrder, updating a progress dialog
 * as it goes. Results from the photo picker and the address screen come back through
 * onActivityResult, which switches on the result code and, for photos, on the request code. The
 * PayDialog callback checkPayDialog sends the saved orderBean.id and couponId to a balance, Alipay
 * or WeiCharUtils payment request, so a create call must have filled orderBean first. The toolbar
 * home button and the back key both ask before leaving.
 */
package com.sellavel.workscoming.activity.neworder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewCraeteOrderBean;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.neworder.bean.newOrderCreateDetailImgBean;
import com.sellavel.workscoming.activity.neworder.dialog.PayDialog;
import com.sellavel.workscoming.activity.neworder.holder.NewCreateOrderDetailImgHolder;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.order.ReleaseSuccessAndSkillsRecommendedActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CompressImageUtils;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.SystemUtils;
import com.sellavel.workscoming.utils.WeiCharUtils;
import com.sellavel.workscoming.utils.net.HttpRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class newCreateOrderActivity extends BaseActivity implements PayDialog.PayDialogListener {
    /**
     * Request code checked in onRequestPermissionsResult for the media-read permission.
     */
    private static final int READ_EXTERNAL_STORAGE = 239;
    /**
     * Request code for adding photos through the multi-image picker. Replacing one photo ORs its
     * position plus one into the low bits: 240 has its low four bits clear, so 240 | 1 = 241
     * targets index 0 and 240 | 6 = 246 targets index 5.
     */
    private static final int GET_DETAIL_PHOTO = 240;
    /**
     * Bounds how many photos the picker may add: it allows MAX_PHOTO_SIZE minus the add tile's
     * position, so with the tile at index 1 the picker allows 3 more.
     */
    private static final int MAX_PHOTO_SIZE = 4;
    /**
     * 4 × 1048576 = 4,194,304 bytes. OpenSubmit checks this per-photo limit against each original
     * file, not against the compressed copy.
     */
    private static final int MAX_FILE_SIZE = 4 * 1048576;
    private TextInputEditText detileView, moneyView;
    private CardView stopTimeView;
    private TextView stopView;
    private CardView addressChoseView;
    private TextView addressView;
    /**
     * Deadline string chosen in the wheel dialog, as year-month-day without zero padding. It is
     * copied into orderBean.time.
     */
    private String stoptime;
    private FrameLayout createOrderView;
    private List<newOrderCreateDetailImgBean> imageList;
    private RecyclerView detailImgView;
    private DetailImageAdapter imageAdapter;
    /**
     * Backing list for DetailImageAdapter. Photo entries come first and a TYPE_ADD tile sits after
     * them; onPhotoResult inserts before that tile and onSwiped re-appends one.
     */
    private ArrayList<newOrderCreateDetailImgBean> detailImgList;
    /**
     * Set from the address chooser result. address_id is sent with the order.
     */
    private String address_id, address_detile;
    private DecimalFormat decimalFormat;
    private TextView orderMoneyView;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private List<String> dates;
    /**
     * Coordinates as strings from the address chooser, copied into orderBean.latitudeStr and
     * longitudeStr. They are separate from the double fields below.
     */
    private String latiTude, longTude;
    private double longitude = -1.0, latitude = -1.0;
    private static final int REQUEST_CODE = 1;
    /**
     * Built fresh each time the user confirms submission. The create response sets its id,
     * poundage and money, and every payment request reads orderBean.id, so payment relies on a
     * create having run first.
     */
    private NewCraeteOrderBean orderBean;
    private TextView titleView;
    /**
     * Device id read once in initViews and sent with the create request.
     */
    private String imei;
    /**
     * Shared by the create callbacks, checkPayDialog, showDialog and closeDialog. closeDialog
     * dismisses it and sets it to null, so the next user creates a new one.
     */
    private Dialog loadDialog;
    /**
     * Not reassigned in this class, so orderBean.timeLong is always sent as -1.
     */
    private long timeLong = -1;
    /**
     * Codes stored in payType by checkPayDialog: "0", "1" and "2" for the three payment channels.
     */
    private static final String PAY_TYPE_ID_WEI = "0";// 微信
    private static final String PAY_TYPE_ID_ALI = "1";// 支付宝
    private static final String PAY_TYPE_ID_BAL = "2";// 余额
    private double payMoney = 0.0;
    private String typeName;
    private String typeId;
    private TextView couponText;
    /**
     * Coupon id sent with every payment request. It starts at "0" and this class never reassigns
     * it.
     */
    private String couponId = "0";
    /**
     * Stays "-1" until checkPayDialog records the chosen channel.
     */
    private String payType = "-1";
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up all of its views by
        // id.
        setContentView(R.layout.activity_new_create_order);

        toolbar = (Toolbar) findViewById(R.id.new_order_toolbar);
        Intent intent = getIntent();
        // The "aa" extra becomes the toolbar title and the "bb" extra becomes typeId, which is
        // later sent as orderBean.typeId.
        typeName = intent.getStringExtra("aa");
        typeId = intent.getStringExtra("bb");
        toolbar.setTitle(typeName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Wires the views, listeners, photo strip and reward mirror.
        initViews();

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the toolbar as the action bar again after onCreate, and re-reads the same two
        // extras to reset the title.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        typeName = intent.getStringExtra("aa");
        typeId = intent.getStringExtra("bb");
        getSupportActionBar().setTitle(typeName);
    }

    private void initViews() {
        // The device id is fetched once here and reused for every submit.
        this.imei = getIMEI();
        decimalFormat = new DecimalFormat("#,###0.00");
        detailImgList = new ArrayList<>();
        // The list starts with only the add tile, so the strip first shows a single tappable slot.
        detailImgList.add(new newOrderCreateDetailImgBean(newOrderCreateDetailImgBean.TYPE_ADD));

        detileView = (TextInputEditText) findViewById(R.id.content_create_neworder_detile);
        moneyView = (TextInputEditText) findViewById(R.id.content_create_neworder_money);
        stopTimeView = (CardView) findViewById(R.id.content_create_neworder_time_layout);
        stopView = (TextView) findViewById(R.id.content_create_neworder_stoptime);//结束日期

        // Clicks on the deadline card, address card and submit button all go to onClick below,
        // which switches on the view id.
        stopTimeView.setOnClickListener(this);

        addressChoseView = (CardView) findViewById(R.id.content_create_neworder_address_layout);
        addressView = (TextView) findViewById(R.id.address_chose);//选择地址

        addressChoseView.setOnClickListener(this);

        createOrderView = (FrameLayout) findViewById(R.id.item_neworder_list_creatorder);//确定提交

        createOrderView.setOnClickListener(this);
        orderMoneyView = (TextView) findViewById(R.id.content_neworder_order_money);//金额提示

        detailImgView = (RecyclerView) findViewById(R.id.item_neworder_list_image_select);
        initRecycleView();
        // Timestamp pattern down to milliseconds, used to name compressed photo files in the cache
        // folder.
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        couponText = (TextView) findViewById(R.id.content_pay_order_coupons_text);
        // Copies the trimmed reward text into orderMoneyView on every change. The text is not
        // parsed or formatted first.
        moneyView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = moneyView.getText().toString().trim();
                orderMoneyView.setText(money);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the photo tiles out in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailImgView.setLayoutManager(linearLayoutManager);//设置布局
        detailImgView.setItemAnimator(new DefaultItemAnimator());
        // The helper is handed to the adapter, which passes it to each holder on bind.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(detailImgView, this);

        imageAdapter = new DetailImageAdapter(this, helper);
        detailImgView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.content_create_neworder_time_layout://截止日期
                // Rebuilt on each tap: seven labels, from today through six days ahead.
                dates = new ArrayList<>();
                Calendar c = Calendar.getInstance();
                // The zone is set before the day, month and year are read, so "today" is the
                // current date in GMT+8.
                c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                int current_day = c.get(Calendar.DAY_OF_MONTH);// 获取当前日
                int current_month = c.get(Calendar.MONTH);//获取当前月
                int current_year = c.get(Calendar.YEAR);        //获取当前年

                for (int i = 0; i < 7; i++) {
                    // clear() wipes every field, including the time, before the date is set again.
                    // add() then rolls months and years correctly: adding 2 days to the 30th of a
                    // 30-day month gives the 2nd of the next month.
                    c.clear();
                    c.set(Calendar.MONTH, current_month);
                    c.set(Calendar.DAY_OF_MONTH, current_day);
                    c.set(Calendar.YEAR, current_year);

                    c.add(Calendar.DAY_OF_MONTH, i);

                    // Calendar months start at 0, so one is added for display; January becomes
                    // "1".
                    String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
                    String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                    String mYear = String.valueOf(c.get(Calendar.YEAR));
                    String date = mYear + "-" + mMonth + "-" + mDay;
                    dates.add(date);
                }

                // The wheel shows the dates list, and the callback gives back the picked index and
                // its label.
                SimpleWheelDialog.newInstance(this, (ArrayList<String>) dates,
                        new SimpleWheelDialog.OnWheelSelectedListener() {
                            @Override
                            public void onWheelSelected(SimpleWheelDialog dialog, int index, String name) {
                                dialog.getValue(index);

                                stopView.setText(name);
                                // stoptime is taken from dates by index, while stopView shows the
                                // label the wheel returned.
                                stoptime = dates.get(index);
                            }
                        });
                break;

            case R.id.content_create_neworder_address_layout:
                Intent intent = new Intent(this, NewOrderAddressChoseActivity.class);
                // The chooser's answer is recognised in onActivityResult by
                // NewOrderAddressChoseActivity.RESULT_CODE, not by REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.item_neworder_list_creatorder:// 确定提交
                OpenSubmit();
                break;
            default:
                break;
        }
    }

    // 根据日期获得所在月的最大天数(满足闰年的判断)
    private int MaxDayFromDay_OF_MONTH(int year, int month) {
        Calendar time = Calendar.getInstance();
        // clear() removes today's day of month before the month is set. Without it, a current day
        // of 31 combined with month February would roll into March.
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);// 注意,Calendar对象默认一月为0
        // getActualMaximum takes the year into account, so February gives 29 in a leap year and 28
        // otherwise.
        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月份的天数
        return day;
    }

    private void OpenSubmit() {
        // Checks the fields in order and returns at the first failure, with a field error or a
        // toast, so only one problem is reported per tap.
        String Order_Detile = detileView.getText().toString().trim();
        if (TextUtils.isEmpty(Order_Detile)) {
            detileView.setError("请填写订单详情");
            return;
        } else if (Order_Detile.length() >= 100) {
            detileView.setError("订单详情不能大于100字");
            return;
        }
        String Ordermoney = moneyView.getText().toString().trim();
        if (TextUtils.isEmpty(Ordermoney)) {
            moneyView.setError("请填写订单酬金");
            return;
        } else {
            // The reward is compared as a number and must be at least 10.
            try {
                // "9.99" is rejected and "10" passes. Text that is not a number, such as "abc",
                // throws and gets the same message as an empty field.
                if (Double.valueOf(Ordermoney) < 10) {
                    moneyView.setError("酬金不得低于10元 ");
                    return;
                }
            } catch (NumberFormatException e) {
                moneyView.setError("请填写订单酬金");
                return;
            }
        }
        // The check reads the visible stopView text rather than the stoptime field.
        String time = stopView.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            T("请选择截止日期");
            stopView.findFocus();
            stopView.requestFocus();
            return;
        }
        // The address check reads the displayed text, not address_id.
        String mapAddress = addressView.getText().toString().trim();
        if (TextUtils.isEmpty(mapAddress)) {
            T("请选择地址");
            addressView.findFocus();
            addressView.requestFocus();
            return;
        }
        // The array has one slot per list entry. Skipped entries stay null, so two photos plus the
        // add tile give [small0, small1, null].
        String[] imgpath = new String[detailImgList.size()];
        for (int i = 0, count = detailImgList.size(); i < count; i++) {
            newOrderCreateDetailImgBean compImgBean = detailImgList.get(i);
            if (compImgBean.type == newOrderCreateDetailImgBean.TYPE_ADD) {
                continue;
            } else if (TextUtils.isEmpty(compImgBean.originallyPath)) {
                continue;
            } else {
                // The size limit is tested on the original file, but the compressed smallPath is
                // what gets stored.
                boolean isOutMaxFileSize = OtherUtil.isOutMaxFileSize(MAX_FILE_SIZE, compImgBean.originallyPath);
                if (isOutMaxFileSize) {
                    // The message uses i + 1, so the first photo is reported as number 1.
                    T("第" + (i + 1) + "图片超过最大尺寸，请选择小于4M的图片");
                    return;// 跳出本次操作
                }
                imgpath[i] = detailImgList.get(i).smallPath;
            }
        }
        // Nothing is sent until the user confirms. The cancel button only dismisses the dialog.
        LAlertDialog.getInstance(this, "", "确认是否发布", "取消",
                new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }, "是", new LAlertDialog.LAlertDialogClickListener() {

                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // A new bean replaces any earlier one, so a repeated submit starts clean.
                        orderBean = new NewCraeteOrderBean();
                        orderBean.typeId = typeId;//订单分类ID
                        orderBean.address_Id = address_id;//发单地址ID
                        orderBean.detail = detileView.getText().toString().trim();//发单描述
                        String orderMoney = moneyView.getText().toString().trim();//订单金额
                        orderBean.moneyDouble = Double.valueOf(orderMoney);
                        orderBean.money = orderMoney;
                        orderBean.time = stoptime;
                        orderBean.timeLong = timeLong;
                        orderBean.address = addressView.getText().toString().trim();//发单地址
                        orderBean.latitudeStr = latiTude;
                        orderBean.longitudeStr = longTude;
                        String[] imagpaths = new String[detailImgList.size()];
                        for (int i = 0; i < detailImgList.size(); i++) {
                            imagpaths[i] = detailImgList.get(i).smallPath;
                        }
                        // imagePath gets the array built during validation above.
                        orderBean.imagePath = imgpath;
                        // The user id sent is the token returned by getToken.
                        orderBean.userId = getToken();
                        // Any earlier progress dialog is dismissed first, so only the newest one
                        // receives progress updates.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = ProgressDialog.newInstance(newCreateOrderActivity.this, 100, 0);
                        // Sends the bean together with the displayed deadline text, the app
                        // version, the literal "android", the device model, the OS version and the
                        // imei.
                        OrderNetTasks.getCreateOrder(newCreateOrderActivity.this, myOkHttp, orderBean, stopView.getText().toString().trim(),
                                OtherUtil.getVersion(getContext()), "android", SystemUtils.getSystemModel(),
                                SystemUtils.getSystemVersion(), imei, new JsonResponseHandler() {

                                    @Override
                                    public void jsonOnProgress(long currentBytes, long totalBytes) {
                                        if (progressDialog != null) {
                                            // Percentage in long arithmetic, multiplying before
                                            // dividing: 512 of 2048 bytes gives 100 × 512 / 2048 =
                                            // 25. A totalBytes of 0 would throw
                                            // ArithmeticException.
                                            progressDialog.setHavingInt((int) (100 * currentBytes / totalBytes));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                                        // Both dialogs close before the result is read, whatever
                                        // the result says.
                                        if (loadDialog != null) {
                                            loadDialog.dismiss();
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // Slots: 0 is the result code, 1 the order id or the info
                                        // text, 2 the service fee, 3 the prepay amount, and 4 the
                                        // coupon list JSON.
                                        String result_param[] = new String[5];// 返回结果状态：0失败 1：成功 2：需要完善信息
                                        try {
                                            result_param[0] = jsonObject.optString("result");
                                            if ("2".equals(result_param[0])) {
                                                // Result "2" opens RegistInfoActivity and leaves
                                                // this screen open, so the form is kept.
                                                startActivity(new Intent(newCreateOrderActivity.this, RegistInfoActivity.class));
                                            } else if ("1".equals(result_param[0])) {
                                                // 订单id、需支付的酬金、平台服务费
                                                result_param[1] = jsonObject.optString("orderId");
                                                result_param[2] = jsonObject.optString("counterFee");
                                                result_param[3] = jsonObject.optString("prepay");
                                                JSONArray jsonArray = jsonObject.optJSONArray("coupons_list");
                                                // The coupon JSON is saved only when the list is
                                                // non-empty; otherwise slot 4 stays null and the
                                                // coupon parsing below is skipped.
                                                if (null != jsonArray && jsonArray.length() > 0) {
                                                    result_param[4] = jsonArray.toString();
                                                }
                                                // 存入相应参数
                                                orderBean.id = result_param[1];
                                                // The fee and the prepay amount overwrite the bean
                                                // only when present. A value that fails to parse
                                                // leaves the previous double in place.
                                                if (!TextUtils.isEmpty(result_param[2])) {
                                                    orderBean.poundageService = result_param[2];
                                                    try {
                                                        orderBean.poundageServiceDouble = Double.parseDouble(orderBean.poundageService);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(result_param[3])) {
                                                    // orderBean.money is replaced by the prepay amount,
                                                    // so from here it holds the amount to pay rather
                                                    // than the typed reward.
                                                    orderBean.money = result_param[3];
                                                    try {
                                                        orderBean.moneyDouble = Double.parseDouble(orderBean.money);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                // 跳转到发布成功及技能推荐
                                                Intent intent = new Intent(newCreateOrderActivity.this,
                                                        ReleaseSuccessAndSkillsRecommendedActivity.class);
                                                intent.putExtra("ARG_ORDER_ID",
                                                        orderBean.id);
                                                if (!TextUtils.isEmpty(result_param[4])) {
                                                    try {
                                                        // Parse errors in the coupon list are swallowed, so
                                                        // a malformed entry does not stop the navigation
                                                        // below.
                                                        JSONArray jsonArrays = new JSONArray(result_param[4]);
                                                        OnePayActivity.CouponData couponData = new OnePayActivity.CouponData();
                                                        for (int i = 0; i < jsonArrays.length(); i++) {
                                                            JSONObject jsonObjects = jsonArrays.getJSONObject(i);
                                                            CouponsBean couponsBean = new CouponsBean();
                                                            couponsBean.title = jsonObjects.optString("title");// 标题
                                                            couponsBean.price = jsonObjects.optString("price");// 优惠券金额
                                                            couponsBean.id = jsonObjects.optString("coupons_id");// 优惠券id
                                                            couponData.put(couponsBean);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                startActivity(intent);
                                                // Finishing after navigation means back from the
                                                // success screen does not return to the submitted
                                                // form.
                                                finish();
                                            } else {
                                                // Any other result shows the server's info text and
                                                // keeps the form open.
                                                result_param[1] = jsonObject.optString("info");
                                                T(result_param[1]);
                                            }
                                        } catch (Exception e) {
                                            // Any exception while reading the response becomes a
                                            // failed result, and its message is shown in a toast.
                                            result_param[0] = "0";
                                            result_param[1] = "提交失败。" + e.getMessage();
                                            T(result_param[1]);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        // On a network failure both dialogs close and the
                                        // handler's error text is shown.
                                        if (loadDialog != null) {
                                            loadDialog.dismiss();
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        T(error_msg);
                                    }
                                });
                    }
                }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. A picker returning RESULT_OK goes to
        // onPhotoResult; the address screen is recognised by its RESULT_CODE; 1234 closes this
        // screen.
        switch (resultCode) {
            case RESULT_OK:
                // RESULT_OK from any screen is treated as a picker result, and onPhotoResult then
                // switches on the request code.
                onPhotoResult(requestCode, data);
                break;
            case NewOrderAddressChoseActivity.RESULT_CODE:
                // The chooser returns its selection as a Serializable under the "ADDRESS" extra.
                NewOrderAddressChoseBean bean = (NewOrderAddressChoseBean) data.getSerializableExtra("ADDRESS");
                // Concatenating with "" turns a null detail into the text "null" rather than
                // throwing.
                addressView.setText("" + bean.address_Detile);//地址详情
                address_id = bean.address_Id;
                latiTude = bean.latitude;
                longTude = bean.longtude;
                break;
            // A result code of 1234 from a launched screen closes this one too.
            case 1234:
                finish();
                break;
        }
    }

    private void onPhotoResult(final int requestCode, Intent data) {
        // The cache folder is created if missing, because compressImage writes its output there.
        File folder = new File(OtherUtil.getCacheSmallImgPath(this));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        switch (requestCode) {
            case GET_DETAIL_PHOTO: {
                // Each picked path is compressed into the cache folder with 40 as the third
                // argument, and the bean keeps both the original and the compressed path.
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    newOrderCreateDetailImgBean imgBean = new newOrderCreateDetailImgBean();
                    imgBean.originallyPath = list.get(i);
                    imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath,
                            new File(folder, simpleDateFormat.format(new Date()) + i + ".jpg").getPath(), 40);
                    imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                    // Inserting at size − 1 puts the photo before the add tile. After the insert
                    // the new photo sits at size − 2: [A] becomes [P, A], and index 0 is notified.
                    detailImgList.add(detailImgList.size() - 1, imgBean);
                    imageAdapter.notifyItemInserted(detailImgList.size() - 2);
                }
                // Trims from the end until six entries remain, notifying each removal. Seven
                // entries lose the entry at index 6.
                while (detailImgList.size() > 6) {
                    imageAdapter.notifyItemRemoved(detailImgList.size() - 1);
                    detailImgList.remove(detailImgList.size() - 1);
                }
                break;
            }
            // 替换单张图片：请求码为 0xF0 | (位置 + 1)
            case GET_DETAIL_PHOTO | 1: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // Request 241 selects index 0. The existing bean is edited in place and only that
                // row is redrawn.
                newOrderCreateDetailImgBean imgBean = detailImgList.get(0);
                imgBean.originallyPath = list.get(0);
                // A single replacement is named by the timestamp alone.
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(0);
                break;
            }
            // Same steps as the case above for index 1. The following cases differ only in the
            // position they edit.
            case GET_DETAIL_PHOTO | 2: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                newOrderCreateDetailImgBean imgBean = detailImgList.get(1);
                imgBean.originallyPath = list.get(0);
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(1);
                break;
            }
            case GET_DETAIL_PHOTO | 3: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                newOrderCreateDetailImgBean imgBean = detailImgList.get(2);
                imgBean.originallyPath = list.get(0);
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(2);
                break;
            }
            case GET_DETAIL_PHOTO | 4: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                newOrderCreateDetailImgBean imgBean = detailImgList.get(3);
                imgBean.originallyPath = list.get(0);
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(3);
                break;
            }
            case GET_DETAIL_PHOTO | 5: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                newOrderCreateDetailImgBean imgBean = detailImgList.get(4);
                imgBean.originallyPath = list.get(0);
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(4);
                break;
            }
            case GET_DETAIL_PHOTO | 6: {
                List<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                newOrderCreateDetailImgBean imgBean = detailImgList.get(5);
                imgBean.originallyPath = list.get(0);
                imgBean.smallPath = CompressImageUtils.compressImage(imgBean.originallyPath, new File(folder, simpleDateFormat.format(new Date()) + ".jpg").getPath(), 40);
                imgBean.type = newOrderCreateDetailImgBean.TYPE_IMG;
                imageAdapter.notifyItemChanged(5);
                break;
            }
        }
    }


    @Override
    public void onSwiped(int adapterPosition) {
        // The swiped entry is removed from the list before the adapter is notified, so the
        // adapter's count matches at the moment of the notification.
        detailImgList.remove(adapterPosition);
        imageAdapter.notifyItemRemoved(adapterPosition);
        // If the new last entry is not an add tile, one is appended. For example, after the list
        // was trimmed to six photos, swiping one brings the add tile back.
        newOrderCreateDetailImgBean bean = detailImgList.get(detailImgList.size() - 1);
        if (bean.type != newOrderCreateDetailImgBean.TYPE_ADD) {
            detailImgList.add(new newOrderCreateDetailImgBean(newOrderCreateDetailImgBean.TYPE_ADD));
            imageAdapter.notifyItemInserted(detailImgList.size() - 1);
        }
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Returning false refuses every drag, so photos keep their order.
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        switch (v.getId()) {
            // Only clicks on the tile's image view open the picker.
            case R.id.item_create_order_detail_img:
                onDetailImgeClick(holder);
                break;
        }
    }

    private void onDetailImgeClick(RecyclerView.ViewHolder holder) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // The add tile opens multi-select. With 2 photos the tile sits at index 2, so the picker
        // allows 4 − 2 = 2 more.
        if (detailImgList.get(holder.getAdapterPosition()).type == newOrderCreateDetailImgBean.TYPE_ADD) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_PHOTO_SIZE - holder.getAdapterPosition());
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, GET_DETAIL_PHOTO);
        } else {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
            // Tapping an existing photo opens single-select, and the position is encoded in the
            // request code: index 2 gives 240 | 3 = 243, which the case for index 2 handles.
            startActivityForResult(intent, GET_DETAIL_PHOTO | (holder.getAdapterPosition() + 1));
        }
    }

    @Override
    public void checkPayDialog(PayDialog.PayType type) {
        // The load dialog is shown only when this method creates it. closeDialog clears the field,
        // so the next call shows a new one.
        if (loadDialog == null) {
            loadDialog = LoadDialog.getInstance(this, "提示", "正在加载,请稍等....");
            loadDialog.show();
        }
        // payType is recorded before the request starts, and each branch uses the orderBean.id and
        // couponId already stored.
        switch (type) {
            case ALIPAY:
                payType = PAY_TYPE_ID_ALI;
                this.doAliPayApply();
                break;
            case WEICHAR:
                payType = PAY_TYPE_ID_WEI;
                this.doWXPayApply();
                break;
            case BALANCE:
                payType = PAY_TYPE_ID_BAL;
                this.doBalanceApply();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE:
                // The dialog appears only when the permission was denied. One button closes it;
                // the other opens the app's settings page.
                if (!(PermissionsUtil.verifyPermissions(grantResults))) {
                    LAlertDialog.getInstance(this, "抱歉,我们需要媒体读取权限来获取图片,请授权,否则将无法添加图片", "不添加了", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "前去设置", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            PermissionsUtil.startAppSettings(newCreateOrderActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Creates the dialog but does not show it. closeDialog dismisses it and clears the field.
     */
    public void showDialog() {
        if (loadDialog == null) {
            loadDialog = LoadDialog.getInstance(this, "提示", "正在提交,请稍等....");
        }
    }

    public void closeDialog() {
        if (loadDialog != null) {
            // Nulling the field lets checkPayDialog create and show a new dialog on the next
            // payment attempt.
            loadDialog.dismiss();
            loadDialog = null;
        }
    }


    /**
     * create the order info.
     */
    private String getOrderInfo(AliPayBean alipayBean) {
        // Builds key="value" pairs joined by &, in a fixed key order. Each value is inserted as
        // returned by the bean's getter, so body x becomes &body="x". payment_type is always 1 and
        // service is a fixed literal rather than a value read from the bean.
        String orderInfo = "_input_charset=\"utf-8\"";
        orderInfo += "&body=\"" + alipayBean.getBody() + "\"";
        orderInfo += "&notify_url=\"" + alipayBean.getNotify_url() + "\"";
        orderInfo += "&out_trade_no=\"" + alipayBean.getOut_trade_no() + "\"";
        orderInfo += "&partner=\"" + alipayBean.getPartner() + "\"";
        orderInfo += "&payment_type=\"" + 1 + "\"";
        orderInfo += "&seller_id=\"" + alipayBean.getSeller_id() + "\"";
        orderInfo += "&service=\"" + "mobile.securitypay.pay" + "\"";
        orderInfo += "&subject=\"" + alipayBean.getSubject() + "\"";
        orderInfo += "&total_fee=\"" + alipayBean.getTotal_fee() + "\"";
        return orderInfo;
    }

    private String getSignType() {
        // Appended after the sign pair to complete payInfo in doAliPayApply.
        return "sign_type=\"RSA\"";
    }

    /**
     * 余额提交,账户验证
     */
    private void doBalanceApply() {
        // Sends the token, the created order's id and couponId. Both callbacks close the load
        // dialog before doing anything else.
        OrderNetTasks.doOnBalancePay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                closeDialog();
                try {
                    // Only result "1" counts as paid and leads to onPaySuccess. Any other result
                    // leaves the user on this screen with a message.
                    if ("1".equals(obj.optString("result"))) {// 支付成功
                        onPaySuccess();
                    } else {
                        String info = obj.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            // When the server sends no info text, a generic failure message with
                            // the raw result code appended is shown instead.
                            info = "支付失败,服务端无有效回应。" + obj.optString("result");
                        }
                        T(info);
                    }
                } catch (Exception e1) {
                    // Exceptions here are written to a file through CrashHandler and are not shown
                    // to the user.
                    CrashHandler.getInstance().saveCrashInfo2File(newCreateOrderActivity.this, e1);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                closeDialog();
                T("支付失败,出现异常" + error_msg);
            }
        });
    }

    private void onPaySuccess() {
        // Same destination and extra as the create-success path. Finishing removes this form from
        // the back stack.
        Intent intent = new Intent(this, ReleaseSuccessAndSkillsRecommendedActivity.class);
        intent.putExtra("ARG_ORDER_ID", orderBean.id);
        startActivity(intent);
        finish();
    }

    private void doWXPayApply() {
        OrderNetTasks.doOnWeiChatPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                closeDialog();
                try {
                    // A non-empty prepayid decides success. The six fields are copied into
                    // WXPayResult and handed to WeiCharUtils.sendPayRequest, and this method does
                    // not handle the payment's outcome.
                    if (!TextUtils.isEmpty(jsonObject.optString("prepayid"))) {
                        WXPayResult wxPayResult = new WXPayResult();
                        wxPayResult.appid = jsonObject.optString("appid");
                        wxPayResult.partnerid = jsonObject.optString("partnerid");
                        wxPayResult.prepayid = jsonObject.optString("prepayid");
                        wxPayResult.noncestr = jsonObject.optString("noncestr");
                        wxPayResult.timestamp = jsonObject.optString("timestamp");
                        wxPayResult.sign = jsonObject.optString("sign");
                        WeiCharUtils.sendPayRequest(newCreateOrderActivity.this, wxPayResult);
                    } else {
                        T("支付失败，服务端未返回订单信息");
                    }
                } catch (Exception e) {
                    // Parsing errors are turned into text by HttpRequest.getExceptionInfo and
                    // shown in a toast.
                    String message = HttpRequest.getExceptionInfo(e);
                    T("支付失败，服务端返回数据错误" + message);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                closeDialog();
                T("支付失败。" + error_msg);
            }
        });
    }

    /**
     * 支付宝上传至服务端的确认信息
     */
    private void doAliPayApply() {
        OrderNetTasks.doOnAliPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {

            private static final String DATA = "DATA";
            private static final String TYPE = "TYPE";

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                closeDialog();
                // The bundle only carries a success flag under TYPE and a text under DATA within
                // this callback. Nothing outside it reads them.
                final Bundle bundle = new Bundle();
                bundle.putBoolean(TYPE, true);
                try {
                    if ("1".equals(obj.optString("result"))) {// 支付宝支付
                        // If "info" is missing, optJSONObject returns null, and the first read of
                        // info throws into the catch below, which shows a server-data error.
                        JSONObject info = obj.optJSONObject("info");
                        AliPayBean aliBean = new AliPayBean();
                        aliBean._input_charset = info.optString("_input_charset");
                        aliBean.body = info.optString("body");
                        aliBean.notify_url = info.optString("notify_url");
                        aliBean.out_trade_no = info.optString("out_trade_no");
                        aliBean.partner = info.optString("partner");
                        aliBean.payment_type = info.optString("payment_type");
                        aliBean.seller_id = info.optString("seller_id");
                        aliBean.service = info.optString("service");
                        aliBean.subject = info.optString("subject");
                        aliBean.total_fee = info.optString("total_fee");
                        aliBean.sign = info.optString("sign");
                        aliBean.sign_type = info.optString("sign_type");
                        aliBean.str = info.optString("str");

                        String orderInfo = getOrderInfo(aliBean);
                        // The signature comes from the server data through getSign, not from
                        // anything computed locally.
                        String sign = aliBean.getSign();

                        // payInfo is the order pairs, then &sign="…", then & and sign_type="RSA".
                        final String payInfo = orderInfo + "&sign=\"" + sign
                                + "\"&" + getSignType();

                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(newCreateOrderActivity.this);
                        // 调用支付接口
                        String data = alipay.pay(payInfo, true);
                        // PayTask.pay returns a raw result string, and PayResult parses the status
                        // out of it.
                        bundle.putString(DATA, data);
                        PayResult payResult = new PayResult(bundle.getString("DATA"));
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onPaySuccess();
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                T("支付结果确认中");
                            } else {
                                T("支付失败");
                            }
                        }
                    } else {
                        // A server result other than "1" marks the attempt failed and shows the
                        // server's info text.
                        bundle.putBoolean(TYPE, false);
                        bundle.putString(DATA, "服务端数据异常." + obj.optString("info"));
                        T(bundle.getString(DATA));
                    }
                } catch (Exception e1) {
                    bundle.putBoolean(TYPE, false);
                    bundle.putString(DATA, "服务端数据异常." + e1.getMessage());
                    T(bundle.getString(DATA));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                closeDialog();
                T("支付失败." + error_msg);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow asks before leaving. Only "是" finishes the screen; the other button only
        // dismisses the dialog.
        if (item.getItemId() == android.R.id.home) {
            LAlertDialog.getInstance(this, "", "是否放弃编辑", "取消",
                    new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "是", new LAlertDialog.LAlertDialogClickListener() {

                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }, false);
            // Returning true consumes the home press, so the default up navigation never runs.
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog opens only on the first ACTION_DOWN of a back press, so a held key does not
        // stack dialogs. That press is consumed; other events are passed to super below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            LAlertDialog.getInstance(this, "", "是否放弃编辑", "取消",
                    new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "是", new LAlertDialog.LAlertDialogClickListener() {

                        @Override
                        public void onClick(LAlertDialog dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }, false);
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Reads detailImgList straight from the enclosing activity, so every change to that list must
     * be followed by one of the notify calls used above.
     */
    private class DetailImageAdapter extends RecyclerView.Adapter<NewCreateOrderDetailImgHolder> {
        private RequestManager requestManager;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public DetailImageAdapter(Context context, LItemTouchHelper helper) {
            // A single Glide RequestManager bound to the context is created here and shared by all
            // holders.
            requestManager = Glide.with(context);
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public NewCreateOrderDetailImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
             NewCreateOrderDetailImgHolder holder = new NewCreateOrderDetailImgHolder(inflater.inflate(R.layout.item_create_order_detail_img, parent, false));
            // Each holder gets the shared RequestManager before it is first bound.
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(NewCreateOrderDetailImgHolder holder, int position) {
            // The touch helper is passed again on every bind along with the list entry at this
            // position.
            holder.onBind(detailImgList.get(position), helper);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, instead of throwing.
            return detailImgList == null? 0:detailImgList.size();
        }
    }
}
