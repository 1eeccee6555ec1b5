/*
 * Lets the user pay for an order passed in by intent, by WeChat Pay, Alipay or account balance,
 * with an optional coupon. onCreate reads the order and the coupon list and registers a receiver
 * for WeChat results. initViews then wires the click handlers before setDate applies the first
 * coupon, which recomputes payMoney and can hide the external payment options. The submit button
 * is throttled by ClickGuard and opens a PaymentDialog; confirming it calls doApply, which picks
 * one of three network requests by payType, each sending the order id and couponId. Every path
 * that reaches onPaySuccess opens the success screen and closes this one, while failures are
 * reported through T and leave the screen open.
 */
package com.sellavel.workscoming.activity.neworder;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewCraeteOrderBean;
import com.sellavel.workscoming.activity.neworder.net.OrderNetTasks;
import com.sellavel.workscoming.activity.order.ReleaseSuccessAndSkillsRecommendedActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.WXPayResult;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class OnePayActivity extends BaseActivity implements SelectCouponDialog.OnCouponClickListener {
	/**
	 * Intent extra keys that onCreate reads: ARG_BEAN holds the NewCraeteOrderBean and ARG_COUPONS
	 * holds a CouponData, which may be absent.
	 */
	public static final String ARG_BEAN = "ARG_BEAN";
	public static final String ARG_COUPONS = "ARG_COUPONS";
	public static final int RESULT_CODE = 1234;

	private NewCraeteOrderBean orderBean;
	private CouponData couponData;

	private LinearLayout weicharBody;
	private ImageView wecharIcon;
	private LinearLayout alipayBody;
	private ImageView alipayIcon;
	private LinearLayout balanceBody;
	private ImageView balanceIcon;

	private CardView couponBody;
	private TextView couponText;

	private CardView payBtn;
	private TextView payMoneyView;
	/**
	 * Payment method code used by doApply and onPaytypeChange: 0 is Alipay, 1 is WeChat, 2 is
	 * balance. The check icons change only when onPaytypeChange runs, so this default does not
	 * mark any icon by itself.
	 */
	private int payType = 2;
	/**
	 * Sent with every pay request. The value "0" is what onCouponChnage stores when no coupon is
	 * selected.
	 */
	private String couponId = "0";

	private Dialog dialog;
	private DecimalFormat decimalFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_one_pay);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("请选择支付方式");
		Intent intent = getIntent();
		orderBean = (NewCraeteOrderBean) intent.getSerializableExtra(ARG_BEAN);
		couponData = (CouponData) intent.getSerializableExtra(ARG_COUPONS);

		IntentFilter weicharIntentFilter = new IntentFilter();
		weicharIntentFilter.addAction("com.weichar.pay.xiaoliang");
		// Only broadcasters holding Constant.PAY_RESULT_PERMISSION can deliver to this receiver.
		// The registration is undone in onDestroy, and the two calls must stay paired.
		registerReceiver(weicharPayReceiver, weicharIntentFilter, Constant.PAY_RESULT_PERMISSION, null);
		initViews();
	}


	/**
	 * Serializable so that it can travel as the ARG_COUPONS intent extra. A null list counts as
	 * empty in isEmpty, put and get.
	 */
	public static class CouponData implements Serializable {
		private ArrayList<CouponsBean> couponsDatas;

		public boolean isEmpty() {
			return couponsDatas == null || couponsDatas.size() < 1;
		}

		public CouponData() {
			couponsDatas = new ArrayList<CouponsBean>();
		}

		public void put(CouponsBean bean) {
			if (couponsDatas == null) {
				couponsDatas = new ArrayList<CouponsBean>();
			}
			couponsDatas.add(bean);
		}

		public CouponsBean get(int i) {
			// Returns null for an empty or null list. On a non-empty list, an index out of range
			// still throws from ArrayList.get.
			return couponsDatas == null || couponsDatas.size() < 1 ? null : couponsDatas.get(i);
		}

		public CouponData(ArrayList<CouponsBean> couponsDatas) {

			this.couponsDatas = couponsDatas;
		}

		public ArrayList<CouponsBean> getCouponsDatas() {
			return couponsDatas;
		}

		public void setCouponsDatas(ArrayList<CouponsBean> couponsDatas) {
			this.couponsDatas = couponsDatas;
		}
	}

	private void initViews() {
		decimalFormat = new DecimalFormat("#,##0.00");
		weicharBody = (LinearLayout) findViewById(R.id.content_onepay_neworder_weichar);
		weicharBody.setOnClickListener(this);
		wecharIcon = (ImageView) findViewById(R.id.content_onepay_neworder_weichar_img);
		alipayBody = (LinearLayout) findViewById(R.id.content_onepay_order_alipay);
		alipayBody.setOnClickListener(this);
		alipayIcon = (ImageView) findViewById(R.id.content_onepay_neworder_alipay_img);
		balanceBody = (LinearLayout) findViewById(R.id.content_onepay_neworder_balance);
		balanceBody.setOnClickListener(this);
		balanceIcon = (ImageView) findViewById(R.id.content_onepay_neworder_balance_img);

		couponBody = (CardView) findViewById(R.id.content_onepay_neworder_coupons_body);

		findViewById(R.id.content_onepay_order_coupons).setOnClickListener(this);
		couponText = (TextView) findViewById(R.id.content_onepay_order_coupons_text);


		payBtn = (CardView) findViewById(R.id.content_onepay_neworder_submit);
		payBtn.setOnClickListener(this);
		payMoneyView = (TextView) findViewById(R.id.onepay_money);
		// Must run after the listeners above are set. setDate can call balanceBody.callOnClick,
		// which only selects balance if the click listener is already attached.
		setDate();
	}

	private void setDate() {
		payMoneyView.setText("确认支付");

		if (couponData != null && !couponData.isEmpty()) {
			onCouponChnage(couponData.get(0));
		} else {
			onCouponChnage(null);
		}
	}


	/**
	 * Rebuilt from scratch on every coupon change, so switching coupons never stacks discounts.
	 * price holds the discount of the last coupon that was parsed.
	 */
	private double payMoney = 0d;
	private double price;

	/**
	 * The total is the sum of the non-null invoice fee, service fee and order money, minus the
	 * coupon price. Neither the coupon price nor the result can go below zero. For example, 100 +
	 * 5 + 0 with a 20 coupon gives 85, while the same order with a 200 coupon gives 0.
	 */
	private void onCouponChnage(CouponsBean bean) {
		payMoney = 0d;
		if (null != orderBean.poundageInvoiceDouble) {
			payMoney += orderBean.poundageInvoiceDouble;
		}
		if (null != orderBean.poundageServiceDouble) {
			payMoney += orderBean.poundageServiceDouble;
		}
		if (null != orderBean.moneyDouble) {
			payMoney += orderBean.moneyDouble;
		}

		if (bean == null) {
			couponBody.setVisibility(View.GONE);
			couponText.setText("无可用优惠券");
			couponId = "0";
		} else {
			couponBody.setVisibility(View.VISIBLE);
			couponText.setText(bean.title);
			couponId = bean.id;
			try  {
				// A coupon price that cannot be parsed counts as no discount. The user is warned
				// that the final amount comes from the payment result.
				price = Double.parseDouble(bean.price);
			} catch (Exception e) {
				price = 0d;
				T("支付金额计算出现异常，实际支付金额以支付结果为准。");
			}
			price = Math.max(price, 0d);
			payMoney -= price;
			payMoney = Math.max(payMoney, 0d);
		}

		if (payMoney > 0) {
			alipayBody.setVisibility(View.VISIBLE);
			weicharBody.setVisibility(View.VISIBLE);
		} else {
			// nothing left to pay: only the balance option remains
			alipayBody.setVisibility(View.GONE);
			weicharBody.setVisibility(View.GONE);
			// Goes through onClick with the balance id, which sets payType to 2 and updates the
			// check icons as if the user had tapped it.
			balanceBody.callOnClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content_onepay_neworder_weichar:
				payType = 1;
				onPaytypeChange();
				break;
			case R.id.content_onepay_order_alipay:
				payType = 0;
				onPaytypeChange();
				break;
			case R.id.content_onepay_neworder_balance:
				payType = 2;
				onPaytypeChange();
				break;
			case R.id.content_onepay_order_coupons:
				if (couponData == null || couponData.isEmpty()) {
					T("无可用优惠券");
					return;
				} else {
					// The dialog reports the chosen coupon back through onCouponClicked, which
					// reruns onCouponChnage.
					SelectCouponDialog.newInstance(this, couponData.getCouponsDatas(), this);
				}
				break;

			case R.id.content_onepay_neworder_submit:
				if (ClickGuard.isClickAllowed()) {
					// The dialog receives the current payType, the stored balance, and both
					// amounts formatted as "#,##0.00" (1234.5 becomes "1,234.50"). The pay request
					// starts only when onEnter fires, after which the dialog is dismissed.
					PaymentDialog.getInstance(this, myOkHttp, payType, SharedPreferencesUtils.getBalance(this), decimalFormat.format(payMoney), decimalFormat.format(price),
							new PaymentDialog.PaymentDialogListener() {
								@Override
								public void onEnter(PaymentDialog dialog, String pwd) {
									doApply();
									dialog.dismiss();
								}
							});
				}
				break;
		}
	}

	private void doApply() {
		// The loading dialog is shown before the request, and every network callback below closes
		// it first.
		showDialog();
		// 0: Alipay, 1: WeChat Pay, 2: balance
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

	public void showDialog() {
		// Creates a dialog only when none exists, so repeated calls show just one. closeDialog
		// clears the field so that the next call builds a fresh dialog.
		if (dialog == null) {
			dialog = LoadDialog.getInstance(this, "提示", "正在提交,请稍等....");
		}
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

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

	/**
	 * Builds the Alipay order string as quoted key="value" pairs joined by &. The charset,
	 * payment_type and service are fixed here, and the remaining values come from the bean.
	 */
	private String getOrderInfo(AliPayBean alipayBean) {
		String orderInfo = "_input_charset=\"utf-8\"";
		orderInfo += "&body=\"" + alipayBean.getBody() + "\"";
		orderInfo += "&notify_url=\"" + alipayBean.getNotify_url() + "\"";
		orderInfo += "&out_trade_no=\"" + alipayBean.getOut_trade_no() + "\"";
		orderInfo += "&partner=\"" + alipayBean.getPartner() + "\"";
		orderInfo += "&payment_type=\"" + "1" + "\"";
		orderInfo += "&seller_id=\"" + alipayBean.getSeller_id() + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&subject=\"" + alipayBean.getSubject() + "\"";
		orderInfo += "&total_fee=\"" + alipayBean.getTotal_fee() + "\"";
		return orderInfo;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}


	private void doBalanceApply() {
		OrderNetTasks.doOnBalancePay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				closeDialog();
				try {
					// The server marks success with result "1". For any other result, the server's
					// info text is shown, or a fallback message that includes the raw result.
					if ("1".equals(obj.optString("result"))) {
						onPaySuccess();
					} else {
						String info = obj.optString("info");
						if (TextUtils.isEmpty(info)) {
							info = "支付失败,服务端无有效回应。" + obj.optString("result");
						}
						T(info);
					}
				} catch (Exception e) {
					CrashHandler.getInstance().saveCrashInfo2File(OnePayActivity.this, e);
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				closeDialog();
				T("支付失败,出现异常。" + error_msg);
			}


		});
	}

	private void doWXPayApply() {
		OrderNetTasks.doOnWeiChatPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				closeDialog();
				try {
					// A non-empty prepayid is the only sign of a usable order. This handler just
					// passes the fields to WeiCharUtils, and onPaySuccess for WeChat is reached
					// only from weicharPayReceiver.
					if (!TextUtils.isEmpty(jsonObject.optString("prepayid"))) {
						WXPayResult wxPayResult = new WXPayResult();
						wxPayResult.appid = jsonObject.optString("appid");
						wxPayResult.partnerid = jsonObject.optString("partnerid");
						wxPayResult.prepayid = jsonObject.optString("prepayid");
						wxPayResult.noncestr = jsonObject.optString("noncestr");
						wxPayResult.timestamp = jsonObject.optString("timestamp");
						wxPayResult.sign = jsonObject.optString("sign");
						WeiCharUtils.sendPayRequest(OnePayActivity.this, wxPayResult);
					} else {
						T("支付失败，服务端未返回订单信息");
					}
				} catch (Exception e) {
					T("支付失败，服务端返回数据错误" + HttpRequest.getExceptionInfo(e));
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

		OrderNetTasks.doOnAliPay(this, myOkHttp, getToken(), orderBean.id, couponId, new JsonResponseHandler() {
			private static final String TYPE = "TYPE";
			private static final String DATA = "DATA";

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				closeDialog();
				// A final Bundle carries the outcome: TYPE is the flag and DATA is the message or
				// raw Alipay result. Because it is final, the nested Runnables can fill and read
				// it across threads.
				final Bundle bundle = new Bundle();
				bundle.putBoolean(TYPE, true);
				try {
					if ("1".equals(obj.optString("result"))) {
						// If info is missing, optJSONObject returns null, and the resulting
						// exception is caught below and reported as a server data error.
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
						// 完整的符合支付宝参数规范的订单信息
						final String payInfo = orderInfo + "&" + "sign=\"" + sign + "\"" + "&" + getSignType();
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(OnePayActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo, true);
								bundle.putString(DATA, result);
								// The result is handled on the main thread because it updates the
								// UI and may start the success activity.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PayResult payResult = new PayResult(bundle.getString(DATA));
										String resultStatus = payResult.getResultStatus();
										// resultStatus 为“9000”则代表支付成功，“8000”代表结果确认中
										if (TextUtils.equals(resultStatus, "9000")) {
											onPaySuccess();
										} else if (TextUtils.equals(resultStatus, "8000")) {
											T("支付结果确认中");
										} else {
											// Any status other than the two above, including an
											// empty one, is treated as a failure.
											T("支付失败");
										}
									}
								});
							}
						};
						// The SDK's pay blocks until the payment ends, so it runs off the main thread.
						new Thread(payRunnable).start();
					} else {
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
	 * Passes the order id to the success screen and finishes this activity, so Back does not
	 * return to the payment page.
	 */
	private void onPaySuccess() {
		Intent intent = new Intent(OnePayActivity.this, ReleaseSuccessAndSkillsRecommendedActivity.class);
		intent.putExtra("ARG_ORDER_ID", orderBean.id);
		startActivity(intent);
		finish();
	}

	private BroadcastReceiver weicharPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra falls back to 65286 and takes the failure branch.
			// Codes not listed in the switch only close the loading dialog.
			int type = intent.getIntExtra("com.weichar.pay.xiaoliang", 65286);
			closeDialog();
			switch (type) {
				case 65287:
					T("支付已取消");

					break;
				case 65286:
					T("支付失败.建议前往订单管理查看是否成功");

					break;
				case 65285:
					onPaySuccess();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(weicharPayReceiver);
	}

	@Override
	public void onCouponClicked(CouponsBean bean) {
		onCouponChnage(bean);
	}

	/**
	 * Shares its state statically across all instances and callers.
	 */
	public static class ClickGuard {
		private static final int MIN_CLICK_DELAY_TIME = 1000;
		private static long lastClickTime;

		/**
		 * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call.
		 */
		public static boolean isClickAllowed() {
			boolean flag = false;
			long curClickTime = System.currentTimeMillis();
			if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
				flag = true;
			}
			// The timestamp is updated even when a click is rejected, so taps keep being refused
			// until one comes a full second after the previous tap. For example, taps at 0, 600
			// and 1200 ms let only the first one through.
			lastClickTime = curClickTime;
			return flag;
		}


	}

}
