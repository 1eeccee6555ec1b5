/*
 * Lets the user pay for an order with account balance, the weichar payment or Alipay, optionally
 * applying a coupon, and then confirms the order with the server. onCreate reads the order and
 * coupon extras, registers the weichar result receiver and builds the views. Choosing a coupon
 * sets couponId and which payment rows accept taps, and each row click sets payType. Submit asks
 * the server for the payable amount, shows a PaymentDialog, and on confirm dispatches by payType
 * to one payment request. Balance and Alipay results come back in their own callbacks and weichar
 * results through the broadcast receiver, and each success path ends in onPaySuccess, which sends
 * the agreed-to-receive request and finishes the activity.
 */
package com.sellavel.workscoming.fragment.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.bean.order.OrderPayBalanceBean;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.PaymentDialog;
import com.sellavel.workscoming.dialog.SelectCouponDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.WeiCharUtils;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 支付界面。
 */

public class OrderAcceptPayActivity extends BaseActivity implements SelectCouponDialog.OnCouponClickListener {
    /**
     * Sent with every payment request; onPaySuccess may replace it with the server's order_id.
     */
    private String order_id;
    /**
     * Raw amount string from the intent, parsed into payMoney and also sent unchanged with the
     * amount query and every payment request.
     */
    private String order_price;
    /**
     * Used only by onPaySuccess for the agreed-to-receive request.
     */
    private String requestId;
    /**
     * Progress dialog opened by showDialog before a payment request and closed by that request's
     * callbacks; null while none is open.
     */
    private Dialog dialog;
    /**
     * Comes from the BEABS_COUPON extra; null or empty means no coupon can be picked and the
     * coupon card is hidden.
     */
    private CouponData couponData;
    private String orderType;
    private CardView payBtn;
    private ImageView wecharIcon;
    private ImageView alipayIcon;
    private LinearLayout weicharBody;
    private ImageView balanceIcon;
    private LinearLayout alipayBody;
    private LinearLayout balanceBody;
    public static final String ORDER_ID = "ORDER_ID";
    public static final String ORDER_PRICE = "ORDER_PRICE";
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String BEABS_COUPON = "BEABS_COUPON";
    public static final String ORDER_TYPE = "ORDER_TYPE";
    private TextView payMoneyView;
    /**
     * Full order amount, parsed once in initViews and not reduced by coupons, so onCouponChnage
     * compares coupons against the whole price.
     */
    private double payMoney;
    /**
     * Order amount less the coupon, floored at zero: 50 - 20 gives 30, while 15 - 20 gives 0.
     */
    private double payMo;
    /**
     * Coupon value from the last non-null coupon, never below zero.
     */
    private double price;
    /**
     * "0" when no coupon applies, otherwise the chosen coupon's id; sent with the amount query and
     * each payment request.
     */
    private String couponId;
    /**
     * Owned by onPaySuccess, separate from dialog so the payment progress dialog and the
     * confirmation dialog are tracked apart.
     */
    private Dialog loadDialog;
    private DecimalFormat decimalFormat;
    private CardView couponBody;
    private TextView couponText;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_accept_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("请选择支付方式");
        }
        Intent intent = getIntent();
        order_id = intent.getStringExtra(ORDER_ID);
        order_price = intent.getStringExtra(ORDER_PRICE);
        requestId = intent.getStringExtra(REQUEST_ID);
        orderType = intent.getStringExtra(ORDER_TYPE);
        // getExtras() returns null when the intent carries no extras, so the launching code must
        // put at least one extra; the coupon extra itself may be absent.
        couponData = (CouponData) intent.getExtras().getSerializable(BEABS_COUPON);

        IntentFilter weicharIntentFilter = new IntentFilter();
        weicharIntentFilter.addAction("com.weichar.pay.xiaoliang");
        // Only senders holding Constant.PAY_RESULT_PERMISSION can deliver to this receiver; it is
        // unregistered in onDestroy.
        registerReceiver(weicharPayReceiver, weicharIntentFilter, Constant.PAY_RESULT_PERMISSION, null);
        // Runs after the extras are read, because initViews parses order_price and setDate reads
        // couponData.
        initViews();
    }

    private void initViews() {
        decimalFormat = new DecimalFormat("#,###0.00");
        weicharBody = (LinearLayout) findViewById(R.id.content_accept_pay_weichar);//weichar
        // Every row routes taps to onClick, which tells them apart by view id.
        weicharBody.setOnClickListener(this);
        wecharIcon = (ImageView) findViewById(R.id.content_accept_pay_weichar_img);//weichar
        alipayBody = (LinearLayout) findViewById(R.id.content_accept_pay_alipay);//alipay
        alipayBody.setOnClickListener(this);
        alipayIcon = (ImageView) findViewById(R.id.content_accept_pay_alipay_img);//alipay
        balanceBody = (LinearLayout) findViewById(R.id.content_accept_pay_balance);//balance
        balanceBody.setOnClickListener(this);
        balanceIcon = (ImageView) findViewById(R.id.content_accept_pay_balance_img);//balance
        couponBody = (CardView) findViewById(R.id.content_accept_pay_coupons_body);//coupons
        findViewById(R.id.content_accept_pay_coupons).setOnClickListener(this);
        couponText = (TextView) findViewById(R.id.content_accept_pay_coupons_text);//coupons
        payBtn = (CardView) findViewById(R.id.content_accept_pay_submit);
        payBtn.setOnClickListener(this);
        payMoneyView = (TextView) findViewById(R.id.accept_pay_money);
        // order_price must be a number string; Double.parseDouble throws on null or unparseable
        // text and nothing here catches it.
        payMoney = Double.parseDouble(order_price);
        // Runs last because onCouponChnage changes the clickability of rows whose listeners were
        // just set, and may trigger balanceBody's click.
        setDate();
    }

    private void setDate() {
        payMoneyView.setText("确定");
        // With coupons, the first one is applied up front; without, the no-coupon state is
        // applied, so couponId is assigned before submit can be pressed.
        if (null != couponData && !couponData.isEmpty()) {
            // 默认选中第一个优惠券。
            onCouponChnage(couponData.get(0));
        } else {
            // Hides the coupon card and sets couponId to "0".
            onCouponChnage(null);
        }
    }

    /**
     * Applies a coupon (null means none): updates the coupon card and couponId, recomputes price
     * and payMo, forces balance payment through balanceBody's click when payMoney is not above
     * zero (a NaN amount counts too, since the test is a negated greater-than), then enables or
     * disables the alipay and weichar rows.
     */
    private void onCouponChnage(CouponsBean bean) {
        if (bean == null) {
            couponBody.setVisibility(View.GONE);
            couponText.setText("无可用优惠券");
            couponId = "0";
        } else {
            couponBody.setVisibility(View.VISIBLE);
            couponText.setText(bean.title);
            couponId = bean.id;
            //开始计算
            try {
                // Double.parseDouble throws for null or non-numeric text; the catch below treats
                // both as a zero coupon and warns that the real charge comes from the payment
                // result.
                price = Double.parseDouble(bean.price);
            } catch (Exception e) {
                price = 0;
                T("支付金额计算出现异常，实际支付金额以支付结果为准。");
            }
            // A negative coupon value is treated as no discount.
            price = Math.max(price, 0);
            // Example: payMoney 30 and price 12.5 give payMo 17.5; price 40 gives -10, clamped to
            // 0 on the next line.
            payMo = payMoney - price;
            payMo = Math.max(payMo, 0);
        }
        //订单金额不大于0时，选择余额支付。
        if (!(payMoney > 0)) {
            //直接支付即可。
            balanceBody.callOnClick();
        }

        // Compares the full amount with the coupon: payMoney 20 with price 25 stops the alipay and
        // weichar rows from taking taps, leaving balance selectable; price 10 turns both back on.
        if (payMoney <= price) {
            //使用余额支付
            alipayBody.setClickable(false);
            weicharBody.setClickable(false);
        } else {
            alipayBody.setClickable(true);
            weicharBody.setClickable(true);
        }
    }

    /**
     * Chosen payment method, starting as balance; changed only in onClick (also reached via
     * callOnClick) and read by init and doApply.
     */
    private int payType = Constant.PAYTYPE_BALANCE;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_accept_pay_weichar:
                payType = Constant.PAYTYPE_WEICHAR;
                onPaytypeChange();
                break;
            case R.id.content_accept_pay_alipay:
                payType = Constant.PAYTYPE_ALIPAY;
                onPaytypeChange();
                break;
            case R.id.content_accept_pay_balance:
                payType = Constant.PAYTYPE_BALANCE;
                onPaytypeChange();
                break;
            case R.id.content_accept_pay_coupons:
                // The dialog gets this activity as its listener, so a chosen coupon returns
                // through onCouponClicked.
                if (couponData != null && !couponData.isEmpty()) {
                    SelectCouponDialog.newInstance(this, couponData.getCouponsDatas(), this);
                } else {
                    T("无可用优惠券");
                }
                break;
            case R.id.content_accept_pay_submit:
                // Drops taps that come within a second of the previous one, so one press does not
                // start two amount queries and two payment dialogs.
                if (ClickGuard.isClickAllowed()) {
                    // 计算订单金额
                    NetTasks.getBackOrderMoney(OrderAcceptPayActivity.this, myOkHttp, getToken(), order_price, couponId,
                            new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject jsonObject) {
                                    OrderPayBalanceBean balanceBean = new OrderPayBalanceBean();
                                    // A result of "1" means data holds the amount to pay under
                                    // money and the saving text under save_words.
                                    if ("1".equals(jsonObject.optString("result"))) {
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        balanceBean.payMoney = dataObject.optString("money");
                                        balanceBean.saveMoney = dataObject.optString("save_words");
                                        // init takes the saving first and the amount second,
                                        // matching this order.
                                        OrderAcceptPayActivity.this.init(balanceBean.saveMoney, balanceBean.payMoney);
                                    } else {
                                        String info = jsonObject.optString("info");
                                        // Falls back to a fixed message when the server sends no
                                        // info text.
                                        if (TextUtils.isEmpty(info))
                                            info = "暂无错误提示";
                                        T(info);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    // No progress dialog is open yet at this point, since
                                    // showDialog runs only after the payment dialog is confirmed.
                                    T(error_msg);
                                }
                            });

                }
                break;
        }
    }

    /**
     * Opens the payment dialog with the chosen method, the balance stored in
     * SharedPreferencesUtils and the server's saving and amount strings; the payment request
     * starts only when its onEnter fires.
     */
    private void init(String saveMoney, String balanceMoney) {
        PaymentDialog.getInstance(OrderAcceptPayActivity.this, myOkHttp, payType, SharedPreferencesUtils.getBalance
                (this), saveMoney, balanceMoney, new PaymentDialog.PaymentDialogListener() {
            @Override
            public void onEnter(PaymentDialog dialog, String pwd) {
                // Starts the request before dismissing, so the progress dialog opens while the
                // payment dialog is still up.
                doApply();
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the progress dialog first, since every request below is asynchronous and its callbacks
     * close it.
     */
    private void doApply() {
        showDialog();
        switch (payType) {
            case Constant.PAYTYPE_ALIPAY:
                doAliPayApply();
                break;
            case Constant.PAYTYPE_WEICHAR:
                doWXPayApply();
                break;
            case Constant.PAYTYPE_BALANCE:
                doBalanceApply();
                break;
        }
    }

    /**
     * Reuses an open dialog, so repeated calls never stack more than one.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = LoadDialog.getInstance(this, "提示", "正在提交,请稍等....");
        }

    }

    /**
     * Clearing the field lets the next showDialog create a fresh dialog; a second call does
     * nothing.
     */
    public void closeDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Leaves exactly one of the three icons checked, matching payType.
     */
    private void onPaytypeChange() {
        switch (payType) {
            case Constant.PAYTYPE_ALIPAY:
                alipayIcon.setImageResource(R.drawable.ic_check);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case Constant.PAYTYPE_WEICHAR:
                alipayIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_check);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case Constant.PAYTYPE_BALANCE:
                alipayIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_check);
                break;
        }
    }

    /**
     * 获取支付宝字符串。
     */
    private String getOrderInfo(AliPayBean payBean) {
        // Builds key="value" pairs joined by '&', e.g. a body of Tea gives &body="Tea"; values are
        // inserted as they are, without escaping.
        String orderInfo = "_input_charset=\"utf-8\"";
        orderInfo += "&body=\"" + payBean.getBody() + "\"";
        orderInfo += "&notify_url=\"" + payBean.getNotify_url() + "\"";
        orderInfo += "&out_trade_no=\"" + payBean.getOut_trade_no() + "\"";
        orderInfo += "&partner=\"" + payBean.getPartner() + "\"";
        // payment_type and service are written as literals here, not taken from the bean.
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&seller_id=\"" + payBean.getSeller_id() + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&subject=\"" + payBean.getSubject() + "\"";
        orderInfo += "&total_fee=\"" + payBean.getTotal_fee() + "\"";
        return orderInfo;
    }

    /**
     * 获取签名类型。
     */
    private String getSignType() {
        // Appended after the sign field in doAliPayApply; the value is fixed whatever sign_type
        // the server sent.
        return "sign_type=\"RSA\"";
    }


    private void doBalanceApply() {
        // The server does the charge; a result of "1" is treated as paid.
        OrderNetTasks.doOnBalancePay(OrderAcceptPayActivity.this, myOkHttp, getToken(), order_price, order_id,
                couponId,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject obj) {
                        OrderAcceptPayActivity.this.closeDialog();
                        try {
                            if ("1".equals(obj.optString("result"))) {
                                onPaySuccess();
                            } else {
                                String info = obj.optString("info");
                                if (TextUtils.isEmpty(info))
                                    info = "支付失败,服务端无有效回应。" + obj.optString("result");
                                OrderAcceptPayActivity.this.T(info);
                            }
                        } catch (Exception e) {
                            // Exceptions, including ones thrown from onPaySuccess, are written to
                            // the crash file with no toast; the progress dialog is already closed.
                            CrashHandler.getInstance().saveCrashInfo2File(OrderAcceptPayActivity.this, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        OrderAcceptPayActivity.this.closeDialog();
                        OrderAcceptPayActivity.this.T("支付失败,出现异常。" + "," +
                                "Exception:" + error_msg);
                    }
                });
    }

    private void doWXPayApply() {
        OrderNetTasks.doOnWeiChatPay(OrderAcceptPayActivity.this, myOkHttp, getToken(), order_price, order_id,
                couponId,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        closeDialog();
                        try {
                            // A non-empty prepayid is the only success test; no result field is
                            // checked.
                            if (!TextUtils.isEmpty(jsonObject.optString("prepayid"))) {
                                WXPayResult wxPayResult = new WXPayResult();
                                wxPayResult.appid = jsonObject.optString("appid");
                                wxPayResult.partnerid = jsonObject.optString("partnerid");
                                wxPayResult.prepayid = jsonObject.optString("prepayid");
                                wxPayResult.noncestr = jsonObject.optString("noncestr");
                                wxPayResult.timestamp = jsonObject.optString("timestamp");
                                wxPayResult.sign = jsonObject.optString("sign");
                                // Only hands the request off; the outcome arrives later through
                                // weicharPayReceiver, not through this callback.
                                WeiCharUtils.sendPayRequest(OrderAcceptPayActivity.this, wxPayResult);
                            } else {
                                OrderAcceptPayActivity.this.T("支付失败，服务端未返回订单信息");
                            }
                        } catch (Exception e) {
                            OrderAcceptPayActivity.this.T("支付失败，服务端返回数据错误");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        closeDialog();
                        OrderAcceptPayActivity.this.T("支付失败。" + "," + "Exception:" + error_msg);
                    }
                });
    }

    private void doAliPayApply() {
        OrderNetTasks.doOnAliPay(OrderAcceptPayActivity.this, myOkHttp, getToken(), order_price, order_id, couponId,
                new JsonResponseHandler() {
                    // Keys for Bundle b, which carries the result or error text to the status
                    // check and the toasts.
                    final String TYPE = "TYPE";
                    final String DATA = "DATA";

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        closeDialog();
                        Bundle b = new Bundle();
                        b.putBoolean(TYPE, true);
                        try {
                            if ("1".equals(jsonObject.optString("result"))) {
                                // If info is missing, optJSONObject returns null and the next
                                // optString throws; the catch at the end then shows the exception
                                // message.
                                JSONObject info = jsonObject.optJSONObject("info");
                                AliPayBean aliBean = new AliPayBean();
                                aliBean._input_charset = info.optString("_input_charset");  //商户网站使用的编码格式，固定为utf-8
                                aliBean.body = info.optString("body");  // 商品详情
                                aliBean.notify_url = info.optString("notify_url"); //服务器异步通知页面路径
                                aliBean.out_trade_no = info.optString("out_trade_no"); // 唯一的订单号。
                                aliBean.partner = info.optString("partner");
                                aliBean.payment_type = info.optString("payment_type");  //支付类型。
                                aliBean.seller_id = info.optString("seller_id"); //签约支付宝账号或商户收款客户id
                                aliBean.service = info.optString("service"); //接口名称
                                aliBean.subject = info.optString("subject"); //商品的标题/交易标题/订单标题/订单关键字等
                                aliBean.total_fee = info.optString("total_fee"); //该笔订单的资金总额，单位为RMB-Yuan

                                aliBean.sign = info.optString("sign");
                                aliBean.sign_type = info.optString("sign_type");
                                aliBean.str = info.optString("str");

                                String orderInfo = getOrderInfo(aliBean);
                                String sign = aliBean.getSign();
                                // Gives
                                // _input_charset="utf-8"&body="..."&...&total_fee="..."&sign="..."&sign_type="RSA";
                                // the signature is taken from aliBean, none is computed here.
                                orderInfo += "&sign=\"" + sign + "\"&" + getSignType();
                                // Copied into a final local so the worker thread's Runnable can
                                // capture it.
                                final String payInfo = orderInfo;
                                // The SDK's pay blocks until the payment ends, so it runs off the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String result = new PayTask(OrderAcceptPayActivity.this).pay(payInfo, true);
                                        // Goes back to the main thread because onPaySuccess and
                                        // the toasts touch the UI.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                b.putString(DATA, result);

                                                PayResult payResult = new PayResult(b.getString(DATA));
                                                String resultStatus = payResult.getResultStatus();
                                                // "9000" leads to onPaySuccess and "8000" only
                                                // reports that the result is being confirmed; any
                                                // other status, including a null one, shows a
                                                // failure.
                                                if (TextUtils.equals(resultStatus, "9000")) {
                                                    onPaySuccess();
                                                } else if (TextUtils.equals(resultStatus, "8000")) {
                                                    OrderAcceptPayActivity.this.T("支付结果确认中");
                                                } else {
                                                    OrderAcceptPayActivity.this.T("支付失败");
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // The server answered but its result was not "1", so the SDK is
                                // never called.
                                b.putBoolean(TYPE, false);
                                b.putString(DATA, "服务端数据异常." + jsonObject.optString("info"));
                                OrderAcceptPayActivity.this.T(b.getString(DATA));
                            }
                        } catch (Exception e) {
                            b.putBoolean(TYPE, false);
                            b.putString(DATA, "服务端数据异常." + e.getMessage());
                            OrderAcceptPayActivity.this.T(b.getString(DATA));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        closeDialog();
                        // The progress dialog is closed above before the failure toast.
                        OrderAcceptPayActivity.this.T("支付失败." + error_msg);
                    }
                });
    }

    private void onPaySuccess() {
        // Replaces any earlier loadDialog reference, so only the newest one is dismissed by these
        // callbacks.
        loadDialog = LoadDialog.getInstance(getContext(), "申请中", "请稍后，正在提交数据");
        // Confirms the request identified by requestId and orderType now that payment has
        // succeeded.
        NetTasks.orderAgreedToReceiveRequest(OrderAcceptPayActivity.this, myOkHttp,
                requestId, getToken(), orderType, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        if (loadDialog != null)
                            loadDialog.dismiss();
                        OrderStateFragment.AgreedReceiveBean bean = new OrderStateFragment.AgreedReceiveBean();
                        if ("1".equals(jsonObject.optString("result"))) {
                            bean.result = "1";
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // data is optional; without it the fields below keep their values.
                            if (dataObj != null) {
                                bean.orderId = dataObj.optString("order_id");
                                bean.orderType = dataObj.optString("order_type");
                            }
                            T("确认成功，为您刷新订单状态");
                            // Server values replace the local order type and id only when
                            // non-empty.
                            OrderAcceptPayActivity.this.orderType = TextUtils.isEmpty(bean.orderType)
                                    ? OrderAcceptPayActivity.this.orderType
                                    : bean.orderType;
                            OrderAcceptPayActivity.this.order_id = TextUtils.isEmpty(bean.orderId)
                                    ? OrderAcceptPayActivity.this.order_id
                                    : bean.orderId;
                            // Closes the pay screen only after the server confirms; on failure the
                            // user stays here and can retry.
                            finish();
                        } else {
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                // Uses a fixed message when the server gives no info text.
                                bean.result = "提交失败,服务器异常";
                            } else {
                                bean.result = info;
                            }
                            T(bean.result);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (loadDialog != null)
                            loadDialog.dismiss();
                        // A network failure leaves the screen open with the error shown.
                        T(error_msg);
                    }
                });
    }

    private BroadcastReceiver weicharPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra shares its key with the action; a missing extra defaults to 65286, which
            // lands in the failure branch.
            int type = intent.getIntExtra("com.weichar.pay.xiaoliang", 65286);
            // Closes the progress dialog for every value; values not listed below do nothing else.
            closeDialog();
            switch (type) {
                case 65285: // success
                    onPaySuccess();
                    break;
                case 65286: // failure
                    T("支付失败.建议前往订单管理查看是否成功");
                    break;
                case 65287: // cancel
                    T("支付已取消");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(weicharPayReceiver);
    }

    @Override
    public void onCouponClicked(CouponsBean bean) {
        // Called by SelectCouponDialog; re-runs the coupon, amount and row-state logic.
        onCouponChnage(bean);
    }

    /**
     * Keeps its timestamp in a static field, so the one-second window is shared by every caller in
     * the process, not per activity or button.
     */
    public static class ClickGuard {
        private static long lastClickTime;
        private static final int MIN_CLICK_DELAY_TIME = 1000;

        /**
         * 距上次点击至少间隔MIN_CLICK_DELAY_TIME毫秒时返回true。
         */
        public static boolean isClickAllowed() {
            boolean flag = false;
            long curClickTime = System.currentTimeMillis();
            // Example: taps at 0 ms, 600 ms and 1300 ms allow only the first; the third is refused
            // because 1300 - 600 = 700 is under 1000.
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            // Updated even when a tap is refused, so quick repeated taps keep extending the block.
            lastClickTime = curClickTime;
            return flag;
        }


    }

    /**
     * Serializable so it can travel in the BEABS_COUPON extra; every CouponsBean in the list must
     * be Serializable as well, or writing it fails.
     */
    public static class CouponData implements Serializable {
        private ArrayList<CouponsBean> couponsDatas;

        public boolean isEmpty() {
            // A null list counts as empty.
            return couponsDatas == null || couponsDatas.size() < 1;
        }

        public CouponData() {
            // Starts with an empty list, so isEmpty is true until put is called.
            this.couponsDatas = new ArrayList<>();
        }

        public void put(CouponsBean bean) {
            // Creates the list on demand, because the other constructor and the setter can leave
            // it null.
            if (couponsDatas == null) {
                couponsDatas = new ArrayList<>();
            }
            couponsDatas.add(bean);
        }

        public CouponsBean get(int i) {
            // Returns null for a null or empty list; otherwise an index outside the list throws
            // IndexOutOfBoundsException.
            return couponsDatas != null && couponsDatas.size() >= 1 ? couponsDatas.get(i) : null;
        }

        public CouponData(ArrayList<CouponsBean> couponsDatas) {
            // Keeps the given list itself, null included.
            this.couponsDatas = couponsDatas;
        }

        public ArrayList<CouponsBean> getCouponsDatas() {
            // Returns the internal list, so changes made through it show up in this object.
            return couponsDatas;
        }

        public void setCouponsDatas(ArrayList<CouponsBean> couponsDatas) {
            this.couponsDatas = couponsDatas;
        }
    }
}
