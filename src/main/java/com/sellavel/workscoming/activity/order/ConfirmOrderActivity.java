/*
 * Shows an order passed in by intent, lets the user pick a coupon and a payment route, and submits
 * payment through the account balance, WeChat or Alipay. onCreate reads the OrderBean and
 * CouponData extras, then initView binds the views and setData fills them and applies the first
 * coupon. onCouponChnage recomputes payMoney and decides which payment options are visible, while
 * onClick tracks payType and opens PaymentDialog. Its confirm callback runs doApply, which shows
 * the loading dialog and sends one NetTasks request chosen by payType. Balance and Alipay results
 * are handled in their callbacks, the WeChat result arrives through weicharPayReceiver, and each
 * success path ends in onPaySuccess.
 */
package com.sellavel.workscoming.activity.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.PaymentDialog;
import com.sellavel.workscoming.dialog.SelectCouponDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.WeiCharUtils;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * onClick is wired to views with setOnClickListener(this), and onCouponClicked lets
 * SelectCouponDialog report the coupon the user picked.
 */
public class ConfirmOrderActivity extends BaseActivity implements SelectCouponDialog.OnCouponClickListener {
    public static final int RESULT_CODE=0x4d2;
    /**
     * Intent extra keys read in onCreate: ARG_BEAN holds the OrderBean and ARG_COUPONS holds a
     * CouponData.
     */
    public static final String ARG_BEAN = "ARG_BEAN";
    public static final String ARG_COUPONS ="ARG_COUPONS";
    private OrderBean orderBean;
    private CouponData couponData;
    private TextView detailText;
    private Dialog dialog;
    private TextView moneyText;
    private View alipayBody;
    private View weicharBody;
    private View balanceBody;
    private ImageView alipayIcon;
    private ImageView wecharIcon;
    /**
     * Selected route: 0 is Alipay, 1 is WeChat and 2 is balance, the same mapping in
     * onPaytypeChange, onClick and doApply. It starts at 1, but the icons change only through
     * onPaytypeChange.
     */
    private int payType = 1;
    private ImageView balanceIcon;
    private TextView addressText;
    private TextView invoiceText;
    private TextView timeText;
    private TextView typeText;
    private TextView couponText;
    private View couponBody;
    /**
     * Sent to every payment request as-is, so "0" is what the server receives when no coupon
     * applies.
     */
    private String couponId="0";
    /**
     * Discount parsed from the last applied coupon, clamped to zero or more, and shown by
     * PaymentDialog.
     */
    private double price;
    /**
     * Amount still owed after the coupon, recomputed from scratch by onCouponChnage and never
     * below zero.
     */
    private double payMoney=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // Either extra can be absent, giving null. setData and the coupon click both treat a null
        // couponData like an empty one.
        orderBean = (OrderBean) intent.getSerializableExtra(ARG_BEAN);
        couponData = (CouponData) intent.getSerializableExtra(ARG_COUPONS);
        initView();

        // Registering with Constant.PAY_RESULT_PERMISSION means Android delivers only broadcasts
        // from senders holding that permission. onDestroy unregisters the same receiver instance.
        IntentFilter weicharIntentFilter = new IntentFilter();
        weicharIntentFilter.addAction("com.weichar.pay.result");
        registerReceiver(weicharPayReceiver, weicharIntentFilter, Constant.PAY_RESULT_PERMISSION, null);

    }

    /**
     * Built in initView, so it exists only once onCreate has run. The pattern renders 1234.5 as
     * "1,234.50" and 0 as "0.00".
     */
    private DecimalFormat decimalFormat;

    private void initView() {
        decimalFormat=new DecimalFormat("#,##0.00");

        wecharIcon = (ImageView) findViewById(R.id.content_confirm_order_weichar_img);
        alipayIcon = (ImageView) findViewById(R.id.content_confirm_order_alipay_img);
        balanceIcon = (ImageView) findViewById(R.id.content_confirm_order_balance_img);

        typeText = (TextView) findViewById(R.id.content_confirm_order_type);
        timeText = (TextView) findViewById(R.id.content_confirm_order_time);
        addressText = (TextView) findViewById(R.id.content_confirm_order_address);
        detailText = (TextView) findViewById(R.id.content_confirm_order_detail);
        moneyText = (TextView) findViewById(R.id.content_confirm_order_money);

        invoiceText = (TextView) findViewById(R.id.content_confirm_order_invoice);
        couponText = (TextView) findViewById(R.id.content_confirm_order_coupons_text);
        couponBody = findViewById(R.id.content_confirm_order_coupons_body);

        alipayBody = findViewById(R.id.content_confirm_order_alipay);
        weicharBody = findViewById(R.id.content_confirm_order_weichar);
        alipayBody.setOnClickListener(this);
        weicharBody.setOnClickListener(this);
        balanceBody = findViewById(R.id.content_confirm_order_balance);
        balanceBody.setOnClickListener(this);
        findViewById(R.id.content_confirm_order_submit).setOnClickListener(this);
        findViewById(R.id.content_confirm_order_coupons).setOnClickListener(this);

        // Must come after all listeners are set: onCouponChnage may call balanceBody.callOnClick,
        // which reaches onClick only because the balance listener is already set.
        setData();
    }



    private void setData() {
        if (orderBean != null){
            typeText.setText(orderBean.type);
            timeText.setText(orderBean.time);
            addressText.setText(orderBean.address);
            moneyText.setText(orderBean.money);
            invoiceText.setText(orderBean.invoiceName + "  " + orderBean.invoiceEmail);
            // An order with no text detail gets a gray placeholder label instead, and the real
            // text goes back to the darker color.
            if(TextUtils.isEmpty(orderBean.detail)){
                detailText.setText("(语音描述)");
                detailText.setTextColor(getResources().getColor(R.color.gray));
            }else{
                detailText.setText(orderBean.detail);
                detailText.setTextColor(0xff676767);
            }
        }
        // The first coupon is applied by default. With none, onCouponChnage(null) hides the coupon
        // row and resets couponId.
        if (couponData == null || couponData.isEmpty()) {
            onCouponChnage(null);
        } else {
            onCouponChnage(couponData.get(0));
        }
    }

    /**
     * Recomputes payMoney as invoice fee plus service fee plus order amount minus the coupon
     * price. For example, 2.00 + 5.00 + 100.00 with a coupon of "10" gives 97.00, while a coupon
     * of "200" gives -93.00, clamped to 0.
     */
    private void onCouponChnage(CouponsBean bean) {

        // Resetting first keeps repeated coupon changes from piling up. Fee fields that are null
        // are skipped rather than counted.
        payMoney=0.00;
        if(orderBean.poundageInvoiceDouble!=null)
            payMoney += orderBean.poundageInvoiceDouble;
        if(orderBean.poundageServiceDouble!=null)
            payMoney += orderBean.poundageServiceDouble;
        if(orderBean.moneyDouble!=null)
            payMoney += orderBean.moneyDouble;
        if (bean == null) {
            couponBody.setVisibility(View.GONE);
            couponText.setText("无可用优惠券");
            couponId="0";
        } else {
            couponBody.setVisibility(View.VISIBLE);
            couponText.setText(bean.title);
            couponId=bean.id;
            // An unparsable price such as "abc" counts as no discount, and the user is told the
            // final charge may differ.
            try {
                price=Double.parseDouble(bean.price);
            }catch (Exception e){
                price=0.00;
                T("支付金额计算出现异常，实际支付金额以支付结果为准。");
            }
            // Clamping the price keeps a negative coupon value from raising the total. Clamping
            // payMoney keeps a coupon larger than the order from giving a negative charge.
            price=Math.max(price,0.00);
            payMoney -= price;
            payMoney=Math.max(payMoney,0.00);
        }

        // Third-party routes appear only for a positive amount. At zero they are hidden and the
        // simulated click on the balance row runs onClick, which sets payType to 2 and updates the
        // icons.
        if(payMoney>0.00){
            alipayBody.setVisibility(View.VISIBLE);
            weicharBody.setVisibility(View.VISIBLE);
        }else{
            alipayBody.setVisibility(View.GONE);
            weicharBody.setVisibility(View.GONE);
            balanceBody.callOnClick();
        }
    }

    /**
     * Marks exactly one of the three icons as checked. A payType outside 0 to 2 leaves the icons
     * unchanged.
     */
    private void onPaytypeChange() {
        switch (payType) {
            case 0:
                alipayIcon.setImageResource(R.drawable.ic_check);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case 1:
                alipayIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_check);
                balanceIcon.setImageResource(R.drawable.ic_round);
                break;
            case 2:
                alipayIcon.setImageResource(R.drawable.ic_round);
                wecharIcon.setImageResource(R.drawable.ic_round);
                balanceIcon.setImageResource(R.drawable.ic_check);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:break;
            case R.id.content_confirm_order_weichar:
                payType=1;
                onPaytypeChange();
                break;
            case R.id.content_confirm_order_alipay:
                payType=0;
                onPaytypeChange();
                break;
            case R.id.content_confirm_order_balance:
                payType=2;
                onPaytypeChange();
                break;
            // Opens the coupon picker only when coupons exist. The choice comes back through
            // onCouponClicked.
            case R.id.content_confirm_order_coupons:
                if (couponData == null || couponData.isEmpty()) {
                    T("无可用优惠券");
                } else {
                    SelectCouponDialog.newInstance(ConfirmOrderActivity.this, couponData.getCouponsDatas(), this);
                }
                break;
            case R.id.content_confirm_order_submit: {
                // Gives PaymentDialog the route, the stored balance and the already formatted
                // payMoney and price strings, so the dialog shows what onCouponChnage last
                // computed.
                PaymentDialog.getInstance(this, myOkHttp, payType,
                        SharedPreferencesUtils.getBalance(this),decimalFormat.format(payMoney),decimalFormat.format(price),
                        new PaymentDialog.PaymentDialogListener() {
                            @Override
                            public void onEnter(PaymentDialog d, String pwd) {
                                // The request starts before the confirm dialog is dismissed.
                                doApply();
                                d.dismiss();
                            }
                        });
            }

            break;
        }
    }

    /**
     * showDialog runs before dispatch. Each request callback calls closeDialog on success and on
     * failure.
     */
    private void doApply() {
        showDialog();
        switch (payType) {
            case 0:
                doAliPayApply();
                break;
            case 1:
                doWXPayApply();
                break;
            case 2:
                doBalanceApply();
                break;
        }
    }

    /**
     * Creates a dialog only when none is held, so repeated calls do not stack dialogs.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = LoadDialog.getInstance(this, "提示", "正在提交,请稍等....");
        }
    }

    /**
     * Setting the field to null lets the next showDialog build a new dialog. A second call does
     * nothing.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Finishing this activity means Back from the next screen does not return to the paid order.
     */
    private void onPaySuccess() {
        Intent intent = new Intent(this, ReleaseSuccessAndSkillsRecommendedActivity.class);
        intent.putExtra("ARG_ORDER_ID", orderBean.id);
        startActivity(intent);
        finish();
    }

    /**
     * Joins key="value" pairs with '&' in a fixed order. payment_type and service are fixed
     * literals, and the other values come from the bean's getters, giving a string such as
     * _input_charset="utf-8"&body="X"&notify_url="...".
     */
    private String getOrderInfo(AliPayBean alipayBean) {

        String orderInfo = "_input_charset=\"utf-8\"";

        orderInfo += "&body=\"" + alipayBean.getBody() + "\"";

        orderInfo += "&notify_url=\"" + alipayBean.getNotify_url() + "\"";

        orderInfo += "&out_trade_no=\"" + alipayBean.getOut_trade_no() + "\"";

        orderInfo += "&partner=\"" + alipayBean.getPartner() + "\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&seller_id=\"" + alipayBean.getSeller_id() + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&subject=\"" + alipayBean.getSubject() + "\"";

        orderInfo += "&total_fee=\"" + alipayBean.getTotal_fee() + "\"";
        return orderInfo;

    }

    /**
     * 获取签名方式
     */
    private String getSignType() {
        // Appended last in doAliPayApply, after the sign pair.
        return "sign_type=\"RSA\"";
    }

    private void doBalanceApply() {
        // The server deducts from the balance itself. A "result" of "1" counts as paid, and any
        // other value shows the server's "info", or a fallback that includes the raw result.
        NetTasks.doOnBalancePay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                closeDialog();
                try {
                    if ("1".equals(obj.optString("result"))) {
                        onPaySuccess();
                    } else {
                        String info = obj.optString("info");
                        if(TextUtils.isEmpty(info)){
                            info = "支付失败,服务端无有效回应。"+obj.optString("result")
                            ;
                        }
                        T(info);
                    }
                } catch (Exception e) {
                    // Errors while handling the response are written to the crash log file rather
                    // than shown to the user.
                    CrashHandler.getInstance().saveCrashInfo2File(ConfirmOrderActivity.this,e);
                }
            }

            @Override
            public void onFailure(int statusCode, final String error_msg) {
                closeDialog();
                T("支付失败,出现异常"+error_msg);
            }
        });
    }


    private void doWXPayApply() {
        // The server returns the prepay fields that WeiCharUtils.sendPayRequest needs. The final
        // result is not known here and arrives later through weicharPayReceiver.
        NetTasks.doOnWeiChatPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                closeDialog();
                try {
                    // An empty prepayid means no order was created, so no WeChat request is sent.
                    if(!TextUtils.isEmpty(jsonObject.optString("prepayid"))){
                        WXPayResult wxPayResult = new WXPayResult();
                        wxPayResult.appid = jsonObject.optString("appid");
                        wxPayResult.partnerid =jsonObject.optString("partnerid");
                        wxPayResult.prepayid =jsonObject.optString("prepayid");
                        wxPayResult.noncestr = jsonObject.optString("noncestr");
                        wxPayResult.timestamp = jsonObject.optString("timestamp");
                        wxPayResult.sign =jsonObject.optString("sign");
                        WeiCharUtils.sendPayRequest(ConfirmOrderActivity.this, wxPayResult);
                    }else{
                        T("支付失败，服务端未返回订单信息");
                    }
                } catch (Exception e) {
                    T("支付失败，服务端返回数据错误"+HttpRequest.getExceptionInfo(e));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                closeDialog();
                T("支付失败。" + error_msg);
            }
        });
    }

    private void doAliPayApply() {
        // Asks the server for signed Alipay order fields, builds the payInfo string from them and
        // passes it to the SDK's PayTask.
        NetTasks.doOnAliPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
            // Bundle keys: DATA carries either the SDK result string or the error text shown to
            // the user, and TYPE marks whether the server step succeeded.
            private static final String DATA = "DATA";
            private static final String TYPE = "TYPE";

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                closeDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean(TYPE, true);
                try {
                    // Only a "result" of "1" carries an "info" object with order fields. If "info"
                    // is missing, the call on it throws and the catch below reports the error.
                    if ("1".equals(obj.optString("result"))) {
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
                        String sign = aliBean.getSign();
                        // The signature from the server is quoted and placed between the order
                        // fields and the sign type, giving
                        // ...&total_fee="..."&sign="..."&sign_type="RSA".
                        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"&" + getSignType();
                        // The SDK's pay blocks until the payment ends, so it runs off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                                final String data = alipay.pay(payInfo, true);
                                // Back on the UI thread because the toasts and onPaySuccess's
                                // startActivity touch the UI.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bundle.putString(DATA, data);
                                        PayResult payResult = new PayResult(bundle.getString(DATA));

                                        String resultStatus = payResult.getResultStatus();
                                        // Status "9000" is treated as paid and "8000" as still
                                        // pending. Any other status, including a user cancel,
                                        // shows a generic failure.
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            onPaySuccess();
                                        } else if (TextUtils.equals(resultStatus, "8000")) {
                                            T("支付结果确认中");
                                        } else {
                                            T("支付失败");
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // Server refusal: TYPE is set to false, and the server's info is shown
                        // with a prefix.
                        bundle.putBoolean(TYPE, false);
                        bundle.putString(DATA, "服务端数据异常." + obj.optString("info"));
                        T(bundle.getString(DATA));
                    }
                } catch (Exception e) {
                    bundle.putBoolean(TYPE, false);
                    bundle.putString(DATA, "服务端数据异常." + e.getMessage());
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

    /**
     * Handles the WeChat result broadcast. Its int extra picks success, cancel or failure, and
     * closeDialog does nothing if the dialog is already closed.
     */
    private BroadcastReceiver weicharPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, the default lands on the failure case, so the user is sent
            // to check the order list. Unlisted values do nothing.
            int type = intent.getIntExtra("com.weichar.pay.result", 65286);
            closeDialog();
            switch (type) {
                case 65286:
                    T("支付失败.建议前往订单管理查看是否成功");
                    break;
                case 65285:
                    onPaySuccess();
                    break;
                case 65287:
                    T("支付已取消");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(weicharPayReceiver);
    }

    @Override
    public void onCouponClicked(CouponsBean couponsBean) {
        // A picked coupon goes through the same recomputation as the default one, updating
        // payMoney, price and couponId.
        onCouponChnage(couponsBean);
    }

    /**
     * Serializable so a list of coupons can travel as the ARG_COUPONS intent extra. The
     * list-taking constructor and setCouponsDatas store the given list itself, and the list may be
     * null.
     */
    public static class CouponData implements Serializable {
        private ArrayList<CouponsBean> couponsDatas;

        public CouponData() {
            couponsDatas = new ArrayList<>();
        }

        public CouponData(ArrayList<CouponsBean> couponsDatas) {
            this.couponsDatas = couponsDatas;
        }

        public ArrayList<CouponsBean> getCouponsDatas() {
            return couponsDatas;
        }

        /**
         * Creates the list on first use when the holder was given a null one.
         */
        public void put(CouponsBean couponsBean) {
            if (this.couponsDatas == null) {
                this.couponsDatas = new ArrayList<>();
            }
            this.couponsDatas.add(couponsBean);
        }

        /**
         * Returns null for a null or empty list. Otherwise i must be below the size, or
         * ArrayList.get throws IndexOutOfBoundsException.
         */
        public CouponsBean get(int i) {
            if (couponsDatas == null || couponsDatas.size() < 1) {
                return null;
            } else {
                return couponsDatas.get(i);
            }
        }

        public void setCouponsDatas(ArrayList<CouponsBean> couponsDatas) {
            this.couponsDatas = couponsDatas;
        }

        /**
         * Treats a null list the same as an empty one, matching get.
         */
        public boolean isEmpty() {
            return couponsDatas == null || couponsDatas.size() < 1;
        }
    }
}
