/*
 * Shows a task being published, passed in as a serialized TaskPublishBean plus an order id, and
 * lets the user pay for it by WeChat, Alipay or wallet balance. Tapping one of three rows sets
 * payType and swaps the check images. The pay button then posts userId and orderId to the matching
 * endpoint through uploadByxUtils, and parsonJson routes the reply by a tag string. Wallet and
 * Alipay replies become messages for myHandler, which shows a failure toast, reveals the success
 * panel, or starts the Alipay SDK on a worker thread whose result returns through mHandler. The
 * WeChat result is not read here; onResume shows the success panel when the application's isWXPay
 * flag is 0.
 */
package com.sellavel.workscoming.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.AliPayBean;
import com.sellavel.workscoming.bean.TaskPublishBean;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.utils.ScreenUtils;

import org.json.JSONObject;

public class SeekHelpActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private TextView tv_taskType;//类型
	private TextView tv_taskTitle;//标题
	private TextView tv_taskTime;//时间
	private TextView tv_taskNeed;//特殊需求
	private TextView tv_taskMap;//地图上的地址
	private TextView tv_taskMoney;//价格
	private View ll_congratuation,ll_congratuation1;//支付成功的页面
	private TextView text1,text2;
	private ImageView image1,choose1,choose2,choose3;
	private String TAG="SeekHelpActivity";
	private TaskPublishBean getTaskBean;
	private String type;
	private String taskTitle;
	private String time;
	private String need;
	private String address;
	private String money;
	private int screenWidth;
	private String getOrderId;
	private int textWidth;
	private int textMarginLeft;
	/**
	 * 0 until a payment row is tapped, then 1 for WeChat, 2 for Alipay and 3 for wallet balance;
	 * it picks the request in onClick and gates the success panel in myHandler.
	 */
	private int payType;
	/**
	 * The what code of the Alipay result message that the pay thread sends to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_help);
		// initData must run before initView, since initView copies the fields it fills into the
		// text views; without a taskMsg extra they stay null, so the labels are empty and the
		// price reads "¥null".
		initData();
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// Text width is 87.5% of the screen width less 24dp, centred with a 2px allowance. For
		// example, at 1080px with 24dp = 72px: (1080-72)*0.875 = 882, and the margin is
		// (1080-882-2)/2 = 98.
		textWidth = (int) ((screenWidth-ScreenUtils.dp2px(this, 24))*0.875);
		textMarginLeft = (screenWidth - textWidth -2) / 2;
		System.out.println("textwidth:" + textWidth + "\ntextMarginLeft:" + textMarginLeft);
	}
	
	@Override
	public void initData() {
		getTaskBean =(TaskPublishBean) getIntent().getSerializableExtra("taskMsg");
		// This order id is posted unchanged with all three pay requests.
		getOrderId = getIntent().getStringExtra("orderId");
		if(getTaskBean != null){
			type = getTaskBean.getType();
			taskTitle= getTaskBean.getTitle();
			time = getTaskBean.getTime();
			need = getTaskBean.getSpecial();
			address = getTaskBean.getLocation();
			money = getTaskBean.getPrice();
			System.out.println("特殊需求：===need:====" + need);
		}
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("发单求助");
		findViewById(R.id.btn_main_left).setOnClickListener(this);
		findViewById(R.id.rl_weixin_pay).setOnClickListener(this);
		findViewById(R.id.rl_zhifubao_pay).setOnClickListener(this);
		findViewById(R.id.rl_balance).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		tv_taskType = (TextView) findViewById(R.id.tv_taskType);
		tv_taskTitle = (TextView) findViewById(R.id.tv_taskTitle);
		tv_taskTime = (TextView) findViewById(R.id.tv_taskTime);
		tv_taskNeed = (TextView) findViewById(R.id.tv_taskNeed);
		tv_taskMap = (TextView) findViewById(R.id.tv_taskMap);
		tv_taskMoney = (TextView) findViewById(R.id.tv_taskMoney);
		choose1 = (ImageView) findViewById(R.id.choose1);
		choose2 = (ImageView) findViewById(R.id.choose2);
		choose3 = (ImageView) findViewById(R.id.choose3);
		tv_taskType.setText(type);
		tv_taskTitle.setText(taskTitle);
		tv_taskTime.setText(time);
		tv_taskNeed.setText(need);
		tv_taskMap.setText(address);
		tv_taskMoney.setText("¥" + money);
		// The success panel is only made visible by publishTaskSuccess; tapping its image is what
		// leaves the screen.
		ll_congratuation = findViewById(R.id.ll_congratulation);
		image1 = (ImageView) findViewById(R.id.iv_congratulation);
		image1.setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// WeChat payment completes outside this activity, so the shared application flag is
		// checked each time the screen resumes, and a value of 0 shows the success panel.
		if(MyApplication.getInstance().isWXPay==0){
			publishTaskSuccess();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case  R.id.btn_main_left:
				finish();
				break;
			case R.id.rl_weixin_pay:
				payType = 1;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				break;
			case R.id.rl_zhifubao_pay:
				payType = 2;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				break;
			case R.id.rl_balance:
				payType = 3;
				choose1.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose2.setImageResource(R.mipmap.ic_xinbeixuanze_nor3x);
				choose3.setImageResource(R.mipmap.ic_xinbeixuanze_li3x);
				break;
			case R.id.btn_pay:
				// With payType still 0 no branch matches, so pressing pay before choosing a method
				// sends nothing.
				if(payType == 3){
					System.out.println("getOrderId====" + getOrderId + "\nuserId===" + MyApplication.loginUser.getUserId());
					doApply();//余额支付
				}else if(payType == 2){
					doAliPayApply();
				}else if(payType == 1){
					doWXPayApply();
				}
				break;
			case R.id.iv_congratulation:
				ll_congratuation.setVisibility(View.GONE);
				// Opens TaskPublish and finishes both the static PublishTask instance and this
				// activity, so Back does not lead to the paid form; PublishTask.publishTask must
				// be non-null here.
				Intent intent = new Intent(this,TaskPublish.class);
				startActivity(intent);
				PublishTask.publishTask.finish(); 
				finish();
				break;
			default:
				break;
		}
	}
	
	
	private void doApply() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("orderId", getOrderId);
		// The tag passed here is what parsonJson matches to pick the reply parser, so the three
		// tags and its branches have to stay in step.
		uploadByxUtils(params, "http://qunqiao.example/Admin/Interface/wallet_pay", "doApply");
	}
	
	/**
	 * 微信发单接口
	 */
	private void doWXPayApply(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("orderId", getOrderId);
		uploadByxUtils(params, "http://qunqiao.example/Admin/Interface/Wxpay_api", "doWXPayApply");
	}
	
	/**
	 * 支付宝支付接口
	 */
	private void doAliPayApply(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
		params.addBodyParameter("orderId", getOrderId);
		uploadByxUtils(params, "http://qunqiao.example/Admin/Interface/alipay_api", "doAliPayApply");
	}
	
	@SuppressWarnings("unused")
	private void uploadByxUtils(RequestParams params, String url, final String type) {
		HttpUtils http = new HttpUtils();
		showDialog();
		http.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						System.out.println(TAG+"====" + responseInfo.result.toString());
						String result = responseInfo.result.toString();
						if (result != null) {
							parsonJson(result,type);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						Log.i("info", "onFailure: " + error.getExceptionCode()+ ":" + msg);
						myHandler.sendEmptyMessage(70);
					}
				});
	}
	protected void parsonJson(String result, String type2) {
		if("doApply".equals(type2)){
			parsonJsonResult(result);
		}else if("doAliPayApply".equals(type2)){
			parsonAliPayResult(result);
		}else if("doWXPayApply".equals(type2)){
			parsonWXPayResult(result);
		}
	}
	
	/**
	 * 微信支付解析
	 * @param result
	 */
	private void parsonWXPayResult(String result) {
		PayReq req = null;
		try {
			// Parsed only so that malformed JSON throws into the catch before Gson maps it; the
			// object itself is discarded.
			new JSONObject(result);
			WXPayResult wxPayResult = new WXPayResult();
			Gson mGson = new Gson();
			wxPayResult= mGson.fromJson(result, WXPayResult.class);
			// A WeChat API instance is registered here, but the request is sent through the
			// application's shared api object.
			IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
			msgApi.registerApp("YOUR_WX_APP_ID");
			//传递参数
			req = new PayReq();
			req.appId = wxPayResult.getAppid();
			req.partnerId = wxPayResult.getPartnerid();
			req.prepayId = wxPayResult.getPrepayid();
			req.nonceStr = wxPayResult.getNoncestr();
			req.timeStamp = wxPayResult.getTimestamp();
			// The package string is fixed; every other field is copied from the server reply, and
			// no result field is checked first.
			req.packageValue = "Sign=WXPay";
			req.sign = wxPayResult.getSign();
			MyApplication.getInstance().api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Expects a result of "1" with an info object. It maps info into aliBean and posts 111, so
	 * toAliPay runs on the main thread; any other result posts 70. If info is absent,
	 * info.toString() throws, and the catch only prints it.
	 */
	private void parsonAliPayResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if("1".equals(getResult)){//获取订单信息成功
				JSONObject info = obj.optJSONObject("info");
				aliBean = new AliPayBean();
				Gson gson = new Gson();
				aliBean = gson.fromJson(info.toString(), AliPayBean.class);
				myHandler.sendEmptyMessage(111);
			}else{
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wallet reply: a result of "1" posts 71 and anything else posts 70; malformed JSON is only
	 * printed.
	 */
	private  void parsonJsonResult(String result){
		try {
			JSONObject obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if("1".equals(getResult)){//支付成功
				myHandler.sendEmptyMessage(71);
			}else{
				myHandler.sendEmptyMessage(70);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main looper, so these cases may touch views. Case 71 shows the success panel
	 * only while payType is still 3.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70:
				Toast.makeText(SeekHelpActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
				break;
			case 71:
				if(payType ==3){
					publishTaskSuccess();
				}
				break;
			case 111://支付宝支付
				// aliBean was set by parsonAliPayResult just before 111 was posted.
				toAliPay(aliBean);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 支付成功后弹出界面
	 */
	private void publishTaskSuccess(){
		ll_congratuation.setVisibility(View.VISIBLE);
	}

	/**
	 * Filled by parsonAliPayResult and read by toAliPay through message 111; it is null until an
	 * Alipay order reply succeeds.
	 */
	AliPayBean aliBean;
	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					publishTaskSuccess();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if(TextUtils.equals(resultStatus, "8000")){
						Toast.makeText(SeekHelpActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(SeekHelpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					// 如果resultStatus为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				}
				break;
			}
		}
	};
	/**
	 * payInfo is the order string, then &sign="…" with the signature returned by the server, then
	 * &sign_type="RSA". PayTask.pay blocks, so it runs on a new thread and posts the result string
	 * to mHandler under SDK_PAY_FLAG.
	 */
	private void toAliPay(AliPayBean alipayBean){
		String orderInfo = getOrderInfo(alipayBean);
		// 签名由服务端返回
		String sign =alipayBean.getSign();
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SeekHelpActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Joins quoted key="value" pairs with & in alphabetical key order; payment_type "1" and the
	 * mobile.securitypay.pay service are fixed, and the rest come from the bean.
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
	
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	
}
