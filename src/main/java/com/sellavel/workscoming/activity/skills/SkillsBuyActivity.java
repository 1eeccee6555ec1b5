/*
 * Lets the user order a skill listing passed in through the intent, then pay for it with Alipay,
 * WeChat Pay or account balance. onCreate fills the screen from the SkillsListBean, and the
 * quantity field, calendar dialog and map picker update shared fields (size, year to minute,
 * addressNameBean) that submit validates. If validation passes, PayTypeDialog calls back
 * onCheckPayType, which posts the order through buySkills. On success, balance orders finish at
 * once while the others go to onPay. Alipay results come back through onHandler, WeChat results
 * are checked in onResume through MyApplication.isWXPay, and both end in onPaySuccess, which opens
 * the order list.
 */
package com.sellavel.workscoming.activity.skills;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.order.OrderListMineActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.bean.map.AddressNameBean;
import com.sellavel.workscoming.bean.skills.SkillsListBean;
import com.sellavel.workscoming.dialog.CalendarDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.PayTypeDialog;
import com.sellavel.workscoming.dialog.SuccessAlertDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.TextUtil;
import com.sellavel.workscoming.utils.WeiCharUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Listens to the quantity field as its own TextWatcher so the total stays in step with typed,
 * added or subtracted counts, and receives the chosen payment method as the PayTypeDialog
 * listener.
 */
public class SkillsBuyActivity extends BaseActivity implements TextWatcher ,PayTypeDialog.PayTypeDialogListener {

	/**
	 * Intent extra key under which callers must put the Serializable SkillsListBean; without it
	 * dateSet shows an error and leaves the views empty.
	 */
	public static final String SKILLS_BEAN = "SKILLS_BEAN";
	private ImageView userImgView;
	private TextView userNameView, typeView, ordertimeView,  disView;
	private TextView titleView, moneyView, timeView,allMoneyView;
	private TextInputEditText sizeView,telView,msgView,addressEdit;
	private double allMoney;
	private DecimalFormat decimalFormat;
	private SkillsListBean skillsBean;
	private TypeBgDrawable typeBgDrawable;

	private int size;
	private TextView addressMap;
	/**
	 * Passed to startActivityForResult when opening MapSelectActivity.
	 */
	private static final int MAP_REQUEST_CODE = 0x5b93;
	private View addressLayout;
	private AddressNameBean addressNameBean;

	private static final int ALI_PAY_FLAG = 6546;
	/**
	 * "-1" means no method chosen yet; onCheckPayType replaces it with one of the three ids below,
	 * which are sent to the server as pay_type.
	 */
	private String payType = "-1";
	private static final String PAY_TYPE_ID_WEI = "0";
	private static final String PAY_TYPE_ID_ALI = "1";
	private static final String PAY_TYPE_ID_BAL = "2";

	private static final String SUBMIT_STATUS = "SUBMIT_STATUS";
	private static final String SUBMIT_MSG = "SUBMIT_MSG";
	/**
	 * Loading dialog, created once on the first payment choice and reused; every result path of
	 * buySkills and onPay dismisses it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skills_buy);
		Toolbar skillsBuyActContent = (Toolbar) findViewById(R.id.activity_skills_buy_toolbar);
		setSupportActionBar(skillsBuyActContent);
		if(getSupportActionBar()!=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		initView();
	}

	private void initView() {

		userNameView = (TextView) findViewById(R.id.activity_skills_buy_username);
		titleView = (TextView) findViewById(R.id.activity_skills_buy_title);
		typeView = (TextView) findViewById(R.id.activity_skills_buy_type);
		moneyView = (TextView) findViewById(R.id.activity_skills_buy_money);
		timeView = (TextView) findViewById(R.id.activity_skills_buy_time);
		disView = (TextView) findViewById(R.id.activity_skills_buy_distance);
		allMoneyView = (TextView) findViewById(R.id.activity_skills_buy_agg);
		sizeView = (TextInputEditText) findViewById(R.id.activity_skills_buy_num);

		telView = (TextInputEditText) findViewById(R.id.activity_skills_buy_tel);
		msgView = (TextInputEditText) findViewById(R.id.activity_skills_buy_msg);
		userImgView = (ImageView) findViewById(R.id.activity_skills_buy_userimg);

		ordertimeView = (TextView) findViewById(R.id.activity_skills_buy_ordertime_t);
		addressLayout = findViewById(R.id.activity_skills_buy_address_layout);
		addressMap = (TextView) findViewById(R.id.activity_skills_buy_address_map);
		addressEdit = (TextInputEditText) findViewById(R.id.activity_skills_buy_address_edit);


		addressMap.setOnClickListener(this);
		findViewById(R.id.activity_skills_buy_ordertime).setOnClickListener(this);
		findViewById(R.id.activity_skills_buy_num_sub).setOnClickListener(this);
		findViewById(R.id.activity_skills_buy_num_add).setOnClickListener(this);
		findViewById(R.id.activity_skills_buy_enter).setOnClickListener(this);
		findViewById(R.id.activity_skills_buy_money_bg).setBackground(new OrderMoneyBgDrawable());
		typeView.setBackground(typeBgDrawable = new TypeBgDrawable(this));
		sizeView.addTextChangedListener(this);

		// Two fixed decimals with grouping, e.g. 1234.5 becomes "1,234.50".
		decimalFormat = new DecimalFormat("#,##0.00");
		skillsBean = (SkillsListBean) getIntent().getSerializableExtra(SKILLS_BEAN);
		dateSet();

	}
	private void dateSet() {
		if(skillsBean ==null){
			Toast.makeText(this,"获取数据失败",Toast.LENGTH_SHORT).show();
			return;
		}

		requestManager.load(skillsBean.userImg).transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(userImgView);
		titleView.setText(skillsBean.title);
		typeView.setText(skillsBean.typeName);
		typeBgDrawable.setColor(skillsBean.typeColor);

		timeView.setText(skillsBean.time+skillsBean.week);
		moneyView.setText(skillsBean.getPrice());
		userNameView.setText(skillsBean.userName);
		disView.setText(skillsBean.distance);
		titleView.setText(skillsBean.title);
		titleView.setText(skillsBean.title);
		// Reads the starting quantity from the layout's initial text, so the first total matches
		// what the field shows before any edit.
		size =  Integer.parseInt(sizeView.getText().toString());
		double price =  Double.parseDouble(skillsBean.price);
		// For example size 3 and price "12.5" give 37.5, shown as "37.50元".
		allMoney = size * price;
		allMoneyView.setText(decimalFormat.format(allMoney)+"元");
		telView.setText(SharedPreferencesUtils.getPhone(this));


		// A distance of "线上" marks an online task, which needs no address; submit only checks the
		// address fields when this layout is visible.
		if("线上".equals(skillsBean.distance)){
			addressLayout.setVisibility(View.GONE);
		}else{
			addressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picked service time, filled only by the calendar callback; year stays 0 until a time is
	 * chosen, which submit uses to detect that no time was picked.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int hour = 0;
	private int minute = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.activity_skills_buy_enter:
				submit();
				break;
			case R.id.activity_skills_buy_num_sub:
				// An empty field is reset to "0" without decrementing, and the resulting text
				// change sets size through onTextChanged.
				String subString = sizeView.getText().toString();
				if(TextUtils.isEmpty(subString)){
					sizeView.setText("0");
					return;
				}

				// Counts from the size field rather than the text, and stops at 0; setting the
				// text then triggers onTextChanged to recompute size and the total.
				int subCount = size;
				subCount--;
				if(subCount<0) subCount = 0;
				sizeView.setText(subCount+"");
				break;
			case R.id.activity_skills_buy_num_add:
				String addString = sizeView.getText().toString();
				if(TextUtils.isEmpty(addString)){
					sizeView.setText("1");
					return;
				}

				int addCount = size;
				addCount++;
				sizeView.setText(addCount+"");
				break;

			case R.id.activity_skills_buy_ordertime:
				if(skillsBean == null) break;
				// The dialog gets the listing's weekId and timeId along with the current time; the
				// callback stores the pick and shows it as, e.g., month 3, day 5, 9:00 giving
				// "03月05日 09:00" after the year.
				CalendarDialog.getInstance(this, System.currentTimeMillis(),skillsBean.weekId,skillsBean.timeId,
						new CalendarDialog.OnCalendarChangeListener() {
							@Override
							public void onCalendarChange(int y, int m, int d, int h, int min) {
								year = y;
								month = m;
								day = d;
								hour = h;
								minute = min;
								ordertimeView.setText(twoDigits(year)+"年"+twoDigits(month)+"月"+twoDigits(day)+"日 "+twoDigits(hour)+":"+twoDigits(minute));
						}});
				break;
			case R.id.activity_skills_buy_address_map:
				startActivityForResult(new Intent(this,MapSelectActivity.class),MAP_REQUEST_CODE);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode){
			// A result from the map picker carries an AddressNameBean under "ADDRESS", whose
			// coordinates onCheckPayType later sends instead of the device location.
			case MapSelectActivity.RESULT_CODE:
				addressNameBean = (AddressNameBean) data.getSerializableExtra("ADDRESS");
				addressMap.setText(addressNameBean.detail +"(" +addressNameBean.address+")");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String twoDigits(int i){
		// Pads single digits with a leading zero: 7 gives "07", while 12 stays "12".
		return i<10 ? "0"+i : i+"";
	}

	private void submit() {

		// Checks run in screen order and stop at the first failure: quantity, time, phone, and
		// then, for offline tasks only, the map address and the detail text.
		if(size<1){
			T("购买数量必须大于0");
			return;
		}

		if(year<1){
			T("请选择任务时间");
			return;
		}

		String tel = telView.getText().toString().trim();
		if(!TextUtil.checkMobile(tel)){
			T("请填写合法的手机号");
			return;
		}

		if(addressLayout.getVisibility() ==View.VISIBLE){
			String address = addressMap.getText().toString().trim();
			if(TextUtils.isEmpty(address)|| addressNameBean==null){
				// Opens the map picker right away, so the user is taken to the missing choice
				// instead of only seeing a message.
				addressMap.callOnClick();
				T("请选择任务地址");
				return;
			}

			String addEdit = addressEdit.getText().toString().trim();
			if(TextUtils.isEmpty(addEdit)){
				addressEdit.setError("请输入详细地址");
				addressEdit.findFocus();
				addressEdit.requestFocus();
				return;
			}
		}
		// Shows the payment choice; the order is only sent once onCheckPayType is called back.
		PayTypeDialog.getInstance(this,this);
	}

	private void buySkills(String uid,String id,String size,String pay_type,String desc,String tel,String y, String x,String time,String address) {
		NetTasks.buySkills(this, myOkHttp, uid, id, size, pay_type,
				desc, tel, y, x, time, address, new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {


						// The server reply has "result" and "data"; "1" means the order was
						// accepted, and for Alipay or WeChat "data" then holds the payment
						// parameters passed to onPay.
						if (!TextUtils.isEmpty(response.toString())) {

							StringNameValueBean bean = new StringNameValueBean();
							bean.setName(response.optString("result"));
							bean.setValue(response.optString("data"));

							if ("1".equals(bean.getName())) {
								// A balance payment is settled when the order is accepted, so
								// success is shown at once without a payment SDK.
								if(PAY_TYPE_ID_BAL.equals(payType)){
									if (dialog != null)
										dialog.dismiss();
									onPaySuccess();
								}else {
									onPay(bean.getValue());
								}
							} else {
								if (dialog != null)
									dialog.dismiss();
								T("提交失败,"+ bean.getValue());
							}

						} else {
							if (dialog != null)
								dialog.dismiss();
							T("提交失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						if (dialog != null)
							dialog.dismiss();
						T("提交失败,"+error_msg);
					}
				});
	}

	@Override
	protected void onHandler(Message msg) {

		switch (msg.what){
			case ALI_PAY_FLAG:
				// Alipay status "9000" is handled as paid, "8000" shows a "confirming" message and
				// closes the screen, and any other status only shows a failure toast, leaving the
				// order screen open.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					onPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// WeChat Pay returns to this activity via onResume, and the result is read from the
		// application-wide isWXPay flag; 0 is treated as paid. The failure toast only shows once
		// WeChat was chosen, so the first resume after onCreate (payType "-1") shows nothing.
		if(MyApplication.getInstance().isWXPay==0){
			onPaySuccess();
		}else if(PAY_TYPE_ID_WEI.equals(payType)){
			T("支付失败");
		}
	}
	private void onPay(String content) {
		try {
			if (!TextUtils.isEmpty(content)) {
				// A blank content shows a failure, and a JSON parse error from either branch is
				// caught and shown as a data error; in every case the loading dialog is dismissed
				// after the hand-off.
				switch (payType){
					case PAY_TYPE_ID_ALI:
						Gson gson1 = new Gson();
						AliPayBean bean = gson1.fromJson(content.toString(),
								AliPayBean.class);
						toAliPay(bean);
						break;
					case PAY_TYPE_ID_WEI:
						WXPayResult bean1 = new WXPayResult();
						// Copies the six fields the WeChat request needs; optString yields an
						// empty string for any missing key.
						JSONObject object = new JSONObject(content);
						bean1.appid = object.optString("appid");
						bean1.partnerid = object.optString("partnerid");
						bean1.prepayid = object.optString("prepayid");
						bean1.noncestr = object.optString("noncestr");
						bean1.timestamp = object.optString("timestamp");
						bean1.sign = object.optString("sign");

						WeiCharUtils.sendPayRequest(this, bean1);
						break;
				}

			} else {
				T("支付失败");
			}
		} catch (Exception e) {
			T("返回数据错误");
		}

		if (dialog != null)
			dialog.dismiss();
	}

	private void onPaySuccess() {
		// In debug mode the success dialog and the jump to the order list are skipped.
		if(isDebug())return;
		SuccessAlertDialog.getInstance(this, SuccessAlertDialog.AlertType.Buy, new SuccessAlertDialog.SuccessAlertDialogListener() {

			@Override
			public void onSuccessAlertDialogDismiss(Dialog dialog) {
				// Closing the success dialog opens the user's order list and finishes this screen.
				Intent intent = new Intent(SkillsBuyActivity.this, OrderListMineActivity.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Joins key="value" pairs with "&", with fixed charset, payment_type and service values and
	 * the rest taken from the server's AliPayBean. The server-provided sign is added after this
	 * string by toAliPay.
	 */
	private String getOrderInfo(AliPayBean alipayBean) {
		String orderInfo = "";
		orderInfo += "_input_charset=\"utf-8\"";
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

	private void toAliPay(AliPayBean alipayBean) {
		String orderInfo = getOrderInfo(alipayBean);
		String sign = alipayBean.getSign();
		// The final string is the order info, then &sign="…", then &sign_type="RSA", in that
		// order.
		final String payInfo = orderInfo + "&" + "sign=\"" + sign + "\"" + "&"
				+ getSignType();// 签名后生成的字符串

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the result
		// string is posted with ALI_PAY_FLAG to handler, which passes it to onHandler for UI work.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(SkillsBuyActivity.this);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String getSignType() {
		String sign_type = "sign_type=\"RSA\"";// RSA加密
		return sign_type;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-numeric text gives size 0, and an empty field or missing listing sets both size and
		// total to 0, so the total shown never keeps a stale value.
		if (s.length() > 0 && skillsBean != null) {
			try {
				size =  Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				size = 0;
			}
			double price =  Double.parseDouble(skillsBean.price);
			allMoney = size * price;
		}else{
			size = 0;
			allMoney = 0;
		}
		allMoneyView.setText(decimalFormat.format(allMoney)+"元");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onCheckPayType(PayTypeDialog.PayType type) {
		// Shows the loading dialog before the request so it covers the network call and, for
		// Alipay and WeChat, the start of the payment SDK.
		if (dialog == null){
			dialog = LoadDialog.getInstance(this,"提示", "正在加载,请稍等....");
		}
		dialog.show();
		switch (type){
			case ALIPAY:
				payType = PAY_TYPE_ID_ALI;
				break;
			case WEICHAR:
				payType = PAY_TYPE_ID_WEI;
				break;
			case BALANCE:
				payType = PAY_TYPE_ID_BAL;
				break;
		}


		String desc = msgView.getText().toString().trim();
		String tel = telView.getText().toString().trim();
		// Gives "year-MM-dd HH:mm" from the picked values, each part after the year padded by
		// twoDigits.
		String current = year+"-"+twoDigits(month)+"-"+twoDigits(day)+" "+twoDigits(hour)+":"+twoDigits(minute);

		// Joins the map text and the typed detail with no separator in between.
		String address = addressMap.getText().toString().trim() + addressEdit.getText().toString().trim();

		// Falls back to getLatitude()/getLongitude() as text when no map point was picked; y
		// carries latitude and x longitude.
		String y =getLatitude()+"";
		String x = getLongitude()+"";
		if(addressNameBean!=null){
			y = addressNameBean.latitude;
			x = addressNameBean.longitude;
		}
		// Sends the order with the login token, listing id, current quantity and the chosen pay
		// type id; the response is handled in buySkills.
		buySkills(getToken(), skillsBean.id,size+"",payType,desc,tel,y,x,current,address);
	}
}
