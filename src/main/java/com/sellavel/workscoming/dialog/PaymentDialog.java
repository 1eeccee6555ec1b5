/*
 * A bottom-anchored payment dialog with two pages: a message page showing pay type, balance and
 * amounts, and a keypad page that collects a six-digit password. getInstance stores the display
 * strings, network client and listener on a new dialog before show(); show() runs onCreate, which
 * builds the views from those strings and then requests the wallet balance to refresh the balance
 * text. Digit keys fill pwd, and the listener's onEnter gets the joined digits once six are
 * present, or an empty string from the enter button. One ValueAnimator moves a shared progress
 * value between 1 (message page) and 0 (keypad), scaling the message page and the back icon
 * together.
 */
package com.sellavel.workscoming.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.WalletActivity;
import com.sellavel.workscoming.bean.wallet.WalletCashierBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LBackDrawable;
import com.sellavel.workscoming.view.PasswordDotDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends Dialog implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * These fields are set only by getInstance, on the new instance before show(). updateBalance
     * reads them in onCreate.
     */
    private MyOkHttp mMyOkHttp;
    private Context mContext;
    //支付方式
    //0 支付宝 1 微信 2 余额
    private int payType = 2;
    /**
     * Length in milliseconds of each page-switch animation, in both directions.
     */
    private long animatorDuration = 300;
    private ValueAnimator animator;
    /**
     * Last animated value: 1 means the message page is fully shown and 0 means the keypad page has
     * replaced it. New animations start from here, so reversing mid-way continues from the current
     * scale instead of jumping.
     */
    private float pageProgress = 1;
    private String typeStr;
    private String balanceStr;
    private String incomeStr;
    private String disCountsStr;
    private TextView balanceView;

    private View msgPage;
    private View keybordPage;
    private PasswordDotDrawable dotDrawable1;
    private PasswordDotDrawable dotDrawable2;
    private PasswordDotDrawable dotDrawable3;
    private PasswordDotDrawable dotDrawable4;
    private PasswordDotDrawable dotDrawable5;
    private PasswordDotDrawable dotDrawable6;
    /**
     * Digits typed so far, one string per key, never more than six because onKeyDown stops adding
     * at six.
     */
    private ArrayList<String> pwd;
    private PaymentDialogListener listener;
    private Handler handler;
    private LBackDrawable backDrawable;
    private WindowManager windowManager;

    /**
     * The context must be an Activity: it is cast here to get the WindowManager that onCreate uses
     * to size the dialog, and any other context throws ClassCastException.
     */
    public PaymentDialog(Context context, PaymentDialogListener listener) {
        super(context);
        this.listener = listener;
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
        pwd = new ArrayList<>();
        animator = new ValueAnimator();
        animator.addUpdateListener(this);
    }

    public PaymentDialog(Context context) {
        this(context, null);
    }


    /**
     * Window setup must come before initView, and updateBalance comes last so that balanceView
     * already exists when setBalance runs from the response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        // Sets the dialog width to the full display width, so that with bottom gravity it spans
        // the screen edge to edge.
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        initView();
        handler = new Handler();
        updateBalance();

    }

    /**
     * Requests the wallet list with fixed arguments "1" and "0" plus the stored user token; it
     * uses mContext and mMyOkHttp, so only a dialog built by getInstance has them set.
     */
    private void updateBalance() {
        NetTasks.getWalletList((Activity) mContext, mMyOkHttp, "1", "0", SharedPreferencesUtils.getUserToken(getContext()), new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                ArrayList<WalletCashierBean> beanList = new ArrayList<>();
                WalletActivity.WalletBean walletBean = new WalletActivity.WalletBean();
                try {
                    // Only a result of "1" counts as success; then data.balance is shown in the
                    // dialog and also saved through SharedPreferencesUtils.putBalance.
                    if ("1".equals(rootObj.optString("result"))) {
                        JSONObject dataObj = rootObj.optJSONObject("data");
                        walletBean.balance = dataObj.optString("balance");
                        JSONArray jsonArray = dataObj.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WalletCashierBean bean = new WalletCashierBean();
                                JSONObject object = jsonArray.getJSONObject(i);
                                bean.imgUrl = object.optString("img");
                                bean.id = object.optString("billingId");
                                String color = object.optString("color");
                                // A color string that Color.parseColor rejects, including an empty
                                // one from a missing key, throws; the catch then gives the fixed
                                // fallback color instead of aborting the whole list.
                                try {
                                    bean.color = Color.parseColor(color);
                                } catch (Exception e) {
                                    bean.color = -16727062;
                                }
                                bean.money = object.optString("money");
                                bean.state = object.optString("state");
                                bean.time = object.optString("time");
                                bean.title = object.optString("title");
                                beanList.add(bean);
                            }
                        }
                        PaymentDialog.this.setBalance(walletBean.balance);
                        SharedPreferencesUtils.putBalance(PaymentDialog.this.getContext(),walletBean.balance);
                    } else {

                        // On a non-success result the server's info text is used, or a fixed
                        // message when info is missing or empty.
                        String info = rootObj.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，但未获取到错误描述。";
                        }
                        MyApplication.T(mContext, info);
                    }
                    walletBean.beanArrayList = beanList;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                MyApplication.T(mContext, error_msg);
            }
        });
    }


    /**
     * Reads typeStr, balanceStr, incomeStr and disCountsStr, so the setters must run before
     * show(), as getInstance does. It keeps balanceView in a field so later setBalance calls can
     * update the text.
     */
    private void initView() {
        msgPage = findViewById(R.id.dialog_payment_page1);
        keybordPage = findViewById(R.id.dialog_payment_page2);
        ImageView cancel = (ImageView) findViewById(R.id.dialog_payment_cancel);
        backDrawable = new LBackDrawable(getContext());
        backDrawable.setProgress(1);
        backDrawable.setColor(Color.GRAY);
        cancel.setImageDrawable(backDrawable);

        TextView typeView = (TextView) findViewById(R.id.dialog_payment_type);
        balanceView = (TextView) findViewById(R.id.dialog_payment_balance);
        TextView incomeView = (TextView) findViewById(R.id.dialog_payment_income);
        TextView discountView = (TextView) findViewById(R.id.dialog_payment_discounts);
        LinearLayout disCountLay = (LinearLayout) findViewById(R.id.dialog_payment_discounts_lay);
        // A null balanceStr shows as "null元" because string concatenation turns null into "null".
        typeView.setText(typeStr);
        balanceView.setText(balanceStr + "元");
        incomeView.setText(disCountsStr + "元");
        // When incomeStr is empty the discounts row is hidden. Otherwise the discounts view shows
        // incomeStr, while the income view above shows disCountsStr followed by 元.
        if(incomeStr.equals("")){
            disCountLay.setVisibility(View.GONE);
        }else{
            discountView.setText(incomeStr);
        }
        findViewById(R.id.dialog_payment_cancel_layout).setOnClickListener(this);
        findViewById(R.id.dialog_payment_enter).setOnClickListener(this);

        dotDrawable1 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot1)).setImageDrawable(dotDrawable1);

        dotDrawable2 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot2)).setImageDrawable(dotDrawable2);

        dotDrawable3 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot3)).setImageDrawable(dotDrawable3);

        dotDrawable4 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot4)).setImageDrawable(dotDrawable4);

        dotDrawable5 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot5)).setImageDrawable(dotDrawable5);

        dotDrawable6 = new PasswordDotDrawable();
        ((ImageView) findViewById(R.id.dialog_payment_pwd_dot6)).setImageDrawable(dotDrawable6);

        findViewById(R.id.dialog_payment_key0).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key1).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key2).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key3).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key4).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key5).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key6).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key7).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key8).setOnClickListener(this);
        findViewById(R.id.dialog_payment_key9).setOnClickListener(this);
        findViewById(R.id.dialog_payment_keydel).setOnClickListener(this);

        // Same view as typeView, so this switch overwrites the typeStr text. For a payType outside
        // 0 to 2 it shows "其他", whereas setType leaves typeStr as it was for those values.
        payTypeText = (TextView) findViewById(R.id.dialog_payment_type);
        switch (payType) {
            case 0:
                payTypeText.setText("支付宝");
                break;
            case 1:
                payTypeText.setText("微信");
                break;
            case 2:
                payTypeText.setText("余额");
                break;
            default:
                payTypeText.setText("其他");
                break;
        }
    }

    /**
     * Sets every field before show(), because show() triggers onCreate, and onCreate reads those
     * fields right away. The returned dialog is already visible.
     */
    public static PaymentDialog getInstance(Activity context, MyOkHttp myOkHttp, int payType, String balance, String income, String disCounts, PaymentDialogListener listener) {
        PaymentDialog dialog = new PaymentDialog(context);
        dialog.mContext = context;
        dialog.mMyOkHttp = myOkHttp;
        dialog.setBalance(balance);
        dialog.setIncome(income);
        dialog.setDiscounts(disCounts);
        dialog.setType(payType);
        dialog.setPaymentDialogListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Makes the keypad visible first, then animates progress from its current value down to 0, so
     * the message page shrinks away over it.
     */
    private void openPwdKeyboard() {
        keybordPage.setVisibility(View.VISIBLE);
        animator.cancel();
        animator.setDuration(animatorDuration);
        animator.setFloatValues(pageProgress, 0);
        animator.start();
    }

    /**
     * Clears the typed digits and all six dots before animating progress back to 1, so the keypad
     * shows no dots when it is opened again.
     */
    private void offPwdKeyboard() {
        pwd.clear();
        dotDrawable1.close();
        dotDrawable2.close();
        dotDrawable3.close();
        dotDrawable4.close();
        dotDrawable5.close();
        dotDrawable6.close();

        keybordPage.setVisibility(View.INVISIBLE);
        animator.cancel();
        animator.setDuration(animatorDuration);
        animator.setFloatValues(pageProgress, 1);
        animator.start();
    }

    /**
     * Every key, the cancel area and the enter button send their clicks here, told apart by view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_payment_cancel_layout:
                // The message page stays visible until progress drops below 0.01, so cancel closes
                // the dialog from the message page and otherwise returns from the keypad to it.
                if (msgPage.getVisibility() == View.VISIBLE) {
                    dismiss();
                } else {
                    offPwdKeyboard();
                }
                break;
            case R.id.dialog_payment_key1:
                onKeyDown("1");
                break;
            case R.id.dialog_payment_key2:
                onKeyDown("2");
                break;
            case R.id.dialog_payment_key3:
                onKeyDown("3");
                break;
            case R.id.dialog_payment_key4:
                onKeyDown("4");
                break;
            case R.id.dialog_payment_key5:
                onKeyDown("5");
                break;
            case R.id.dialog_payment_key6:
                onKeyDown("6");
                break;
            case R.id.dialog_payment_key7:
                onKeyDown("7");
                break;
            case R.id.dialog_payment_key8:
                onKeyDown("8");
                break;
            case R.id.dialog_payment_key9:
                onKeyDown("9");
                break;
            case R.id.dialog_payment_key0:
                onKeyDown("0");
                break;
            // Delete does nothing on an empty entry; otherwise it drops the last digit, and
            // onPwdSizeChange closes the dot after the new count.
            case R.id.dialog_payment_keydel:
                if (pwd.size() > 0) {
                    pwd.remove(pwd.size() - 1);
                    onPwdSizeChange();
                }
                break;
            case R.id.dialog_payment_enter:
                // Enter sends an empty password; only onKeyDown passes real digits.
                listener.onEnter(this, "");
                break;
        }
    }

    /**
     * Adds the digit while fewer than six are stored. Once six are present the listener gets them
     * joined in order, for example 1,2,3,4,5,6 gives "123456"; a key pressed after that adds
     * nothing but sends the same six digits again.
     */
    private void onKeyDown(String key) {
        if (pwd.size() < 6) {
            pwd.add(key);
        }
        if (pwd.size() > 5) {
            String p = "";
            for (String s : pwd) {
                p += s;
            }
            listener.onEnter(this, p);
        }
        onPwdSizeChange();
    }

    /**
     * Count n opens dot n and closes dot n+1. Closing the next dot handles deletion: going from 3
     * digits to 2 opens dot 2 and closes dot 3. At 0, only dot 1 needs closing.
     */
    private void onPwdSizeChange() {
        switch (pwd.size()) {
            case 0:
                dotDrawable1.close();
                break;
            case 1:
                dotDrawable1.open();
                dotDrawable2.close();
                break;
            case 2:
                dotDrawable2.open();
                dotDrawable3.close();
                break;
            case 3:
                dotDrawable3.open();
                dotDrawable4.close();
                break;
            case 4:
                dotDrawable4.open();
                dotDrawable5.close();
                break;
            case 5:
                dotDrawable5.open();
                dotDrawable6.close();
                break;
            case 6:
                dotDrawable6.open();
                break;
        }
    }

    /**
     * Runs on every animator frame. One value drives the message page's vertical scale and the
     * back icon's progress, and is kept in pageProgress so the next animation starts from here.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        msgPage.setScaleY(value);
        backDrawable.setProgress(value);
        pageProgress = value;

        // The 0.01 threshold hides the message page near the end of the collapse; onClick's cancel
        // branch relies on this visibility.
        if (value < 0.01) {
            msgPage.setVisibility(View.INVISIBLE);
        } else {
            msgPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps 0, 1 and 2 to labels in typeStr; other values change payType but keep the previous
     * typeStr.
     */
    public void setType(int payType) {
        this.payType = payType;
        switch (payType) {
            case 0:
                typeStr = "支付宝";
                break;
            case 1:
                typeStr = "微信";
                break;
            case 2:
                typeStr = "余额";
                break;
        }
    }

    /**
     * Before onCreate, balanceView is null and the value is only stored for initView to show.
     * Afterwards the text updates immediately, which is how the wallet response refreshes it.
     */
    public void setBalance(String balanceStr) {
        this.balanceStr = balanceStr;
        if (balanceView != null) {
            balanceView.setText(balanceStr + "元");
        }
    }

    public void setIncome(String incomeStr) {
        this.incomeStr = incomeStr;
    }

    private void setDiscounts(String disCounts) {
        disCountsStr = disCounts;
    }

    public void setPaymentDialogListener(PaymentDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Assigned in initView to the same view as the type label; it shows the label for payType.
     */
    private TextView payTypeText;

    public interface PaymentDialogListener {

        /**
         * 确认点击事件
         *
         * @param paymentDialog
         * @param pwd           用户输入的密码
         */
        public void onEnter(PaymentDialog paymentDialog, String pwd);

    }

}
