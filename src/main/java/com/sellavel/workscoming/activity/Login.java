/*
 * Runs phone-and-password login: stored credentials from the "login" preferences prefill the
 * fields, and the submit button validates them and posts phone, password, loginType and the JPush
 * registration ID to the login endpoint through xUtils. The response is parsed in the request
 * callback and reported to myHandler as message 70 (failure) or 71 (success), which does the UI
 * work. On success, a user without a person name is sent to FullUserInfo; otherwise the
 * credentials and user info are saved, MainActivity opens, the push token is uploaded and this
 * screen finishes. WeChat is registered in onCreate so a WeChat auth request can be sent, and a
 * Weibo listener stores a received Weibo token.
 */
package com.sellavel.workscoming.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.login.LoginActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.AccessTokenKeeper;
import com.sellavel.workscoming.utils.ConfirmUtils;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class Login extends BaseActivity implements TextWatcher{
	private String TAG = "Login";
	private Button btn_login;
	private View left;
	private TextView title;
	private TextView toRegist;
	private EditText login_phone_num,login_pwd;
	private TextView login_forget;
	private String phoneNumber, password,sp_phone,sp_pwd;
	private UserInfoBean userInfoBean;
	/**
	 * Sent as the "type" body parameter by doApply; it starts as "4" and the login_tab cases in
	 * onClick overwrite it with "1", "3" or "2".
	 */
	private String loginType = "4"; //微信登录 = 1,微博登录 = 2.账号密码登录 = 3,
	/**
	 * getFrom comes from the "from" intent extra; getJpushToken is refreshed on each submit click
	 * and reused later by uploadToken.
	 */
	private String getFrom,getJpushToken;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private final String WXAPP_ID = "YOUR_WX_APP_ID";
	TextInputLayout usernameWrapper;
	TextInputLayout passwordWrapper;

	/**
	 * 更新主界面UI
	 */
	Handler myHandler = new Handler() {
		// The Handler is created as a field while the activity is constructed on the main thread,
		// so these toasts and activity starts run on the UI thread even when the message is sent
		// from a network callback.
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
				case 70:
					Toast.makeText(Login.this, "登录失败", Toast.LENGTH_SHORT).show();
					break;
				// Relies on parsonJsonResult having filled userInfoBean before sending 71;
				// phoneNumber and password are the values checkLogin read at submit time.
				case 71:
					userInfoBean.setPhone(phoneNumber);
					userInfoBean.setPwd(password);
					MyApplication.isLogin = true;
					MyApplication.loginUser = userInfoBean;
					// A null person name is treated as an unfinished profile: the credentials go
					// to FullUserInfo as extras, nothing is written to preferences, and this
					// activity is not finished.
					if(MyApplication.loginUser.getPersonName()==null){
						 intent = new Intent(Login.this, FullUserInfo.class);
						 intent.putExtra("phone", phoneNumber);
						 intent.putExtra("password", password);
						 startActivity(intent);
					}else{
						// Writes the same "login" file and keys that initData reads, so the next
						// launch prefills these values; commit writes synchronously.
						SharedPreferences sd = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor = sd.edit();
						editor.putString("phone", phoneNumber);
						editor.putString("password", password);
						editor.commit();
						SharedPreferencesUtils.putUserInfo(Login.this, userInfoBean);
						intent = new Intent(Login.this,MainActivity.class);
						intent.putExtra("position", 0);
						startActivity(intent);
						Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
						// Posts the registration ID captured at the submit click. finish() runs
						// afterwards, so Back from MainActivity does not return to this screen.
						uploadToken(userInfoBean.getUserId());
						Login.this.finish();
					}
	
					break;
	
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 当前Activity渲染函数
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// SCOPE is a static constant, so it already holds its value when this instance code runs.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", SCOPE);
		// initData must run first because initView reads getFrom, sp_phone and sp_pwd.
		initData();
		initView();
		regToWx();
	}
	/**
	 * 数据初始化
	 */
	public void initData(){
		DisplayMetrics dm = new DisplayMetrics();    
	    getWindowManager().getDefaultDisplay().getMetrics(dm);      
		getFrom = getIntent().getStringExtra("from");
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// The null defaults mean the fields stay empty until a login has been saved once.
		sp_phone = sp.getString("phone", null);
		sp_pwd = sp.getString("password", null);
	}
	
	/**
	 * 视图初始化
	 */
	public void initView() {
		title = (TextView) findViewById(R.id.view_main_middle_title);
		title.setText("用户登录");
		left = findViewById(R.id.btn_main_left);
		//如果是从设置过来不显示
		if("Setting".equals(getFrom)){
			left.setVisibility(View.GONE);
		}else{
			left.setOnClickListener(this);
		}
		btn_login = (Button) findViewById(R.id.login_submit);
		btn_login.setOnClickListener(this);
		usernameWrapper = (TextInputLayout) findViewById(R.id.textInput_phone_num);
		passwordWrapper = (TextInputLayout) findViewById(R.id.textInput_pwd);
		usernameWrapper.setHint("手机号");
		usernameWrapper.setHintTextAppearance(0xff53cac4);
		passwordWrapper.setHint("密码");
		passwordWrapper.setHintTextAppearance(0xff53cac4);
		login_phone_num = (EditText) findViewById(R.id.login_phone_num);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_forget = (TextView) findViewById(R.id.login_forget);
		findViewById(R.id.login_getCode_problem).setOnClickListener(this);
		login_forget.setOnClickListener(this);
		login_phone_num.addTextChangedListener(this);
		login_pwd.addTextChangedListener(this);
		// Hides the keyboard only when a hardware ENTER key event arrives; IME action buttons can
		// pass a null event and are ignored. Returning false leaves the default editor handling in
		// place.
		login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						    //隐藏键盘
						    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						    imm.hideSoftInputFromWindow(login_pwd.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		
		if(sp_phone !=null){
			login_phone_num.setText(sp_phone);
		}
		if(sp_pwd != null){
			login_pwd.setText(sp_pwd);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.login_forget:
			// Forgot-password reads the phone field through its wrapper and passes a valid number
			// to LoginActivity as the "num" extra; otherwise it only shows a toast.
			String num = usernameWrapper.getEditText().getText().toString();
			if (ConfirmUtils.isMobileNO(num)) {
				Intent intent = new Intent(Login.this, LoginActivity.class);
				intent.putExtra("num", num);
				startActivity(intent);
			} else {
				Toast.makeText(Login.this, "请输入您的账号", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.login_submit:
			//获取极光token
			getJpushToken = JPushInterface.getRegistrationID(getApplicationContext());
			System.out.println("极光id:====="+JPushInterface.getRegistrationID(Login.this));
			checkLogin(getJpushToken);
			break;

		case R.id.login_getCode_problem:
			Intent intentx = new Intent(Login.this, LoginActivity.class);
			startActivity(intentx);
			break;
		case R.id.login_tab1:
			//微信登录
			loginType = "1";
			Toast.makeText(Login.this, "微信登录", Toast.LENGTH_SHORT).show();
			WXTextObject textObj = new WXTextObject();
			textObj.text = "text";
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = "text";
			
			// 发起微信授权请求
			SendAuth.Req reqx = new SendAuth.Req();
			reqx.scope = "snsapi_userinfo";// 用于授权请求作用域
			reqx.state = "wechat_sdk_demo_test"; // 用于保持请求和回调的状态，授权请求后原样带回给第三方
			api.sendReq(reqx);
			break;
		case R.id.login_tab2:
			//QQ登录
			loginType = "3";
			break;
		case R.id.login_tab3:
			//微博登录
			loginType = "2";
			break;

		default:
			break;
		}
	}
	
	/**
	 * Uses whichever view has focus, so nothing happens when no view is focused.
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Example: "abc" fails the phone check and shows the phone toast. A valid number with the
	 * 5-character password "12345" shows the length toast. A valid number with 6 or more
	 * characters reaches doApply. Since length > 5 equals length >= 6, the else-if covers every
	 * remaining case.
	 */
	private void checkLogin(String token) {
		hideKeyboard();
		phoneNumber = usernameWrapper.getEditText().getText().toString();
		password = passwordWrapper.getEditText().getText().toString();
		if (ConfirmUtils.isMobileNO(phoneNumber)&& password.length()>5) {
			doApply(token);
		} else {
			if (!ConfirmUtils.isMobileNO(phoneNumber)) {
				Toast.makeText(Login.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else if(password.length()<6){
				Toast.makeText(Login.this, "密码长度不得小于6位",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires for edits in both fields but reads only the phone field; checkLogin reads both
		// fields again anyway.
		phoneNumber = login_phone_num.getText().toString();
	}

	@Override
	public void afterTextChanged(Editable s) {

		// The selected state only changes the button's look; setSelected does not disable clicks,
		// so an empty form still reaches checkLogin.
		if (login_phone_num.length() > 0 && login_pwd.length() > 0) {
			btn_login.setSelected(true);
		} else {
			btn_login.setSelected(false);
		}
	}

	/**
	 * 传递登录验证信息给服务器
	 */
	private void doApply(String token) {
		// The progress dialog opened here is closed in both callbacks of uploadByxUtils.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("passWord", password);
		params.addBodyParameter("type", loginType);
		params.addBodyParameter("token", token);
		System.out.println("==phoneNumber="+phoneNumber
				+"\n==loginType="+loginType);
		showDialog();
		uploadByxUtils(params, "https://api.example/Admin/Interface/login", "doApply");
	}
	/**
	 * 传递jpush token给服务器
	 */
	private void uploadToken(String id) {
		// Sends no dialog and expects no reply handling: parsonJson ignores the "uploadToken"
		// type, and failures for it are only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", id);
		params.addBodyParameter("token", getJpushToken);
		uploadByxUtils(params, "http://api.example/Admin/Interface/set_jpush_token", "uploadToken");
	}
	

	/**
	 * 普通上传
	 * 
	 * @param params
	 */
	private void uploadByxUtils(RequestParams params, String url,final String type) {
		// A new HttpUtils is created for each request. The type tag ("doApply" or "uploadToken")
		// decides how the reply is routed and whether a failure shows the login-failed toast.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				System.out.println(TAG+"===="+responseInfo.result.toString());
				String result = responseInfo.result.toString();
				if (responseInfo.result.toString() != null) {
					parsonJson(result,type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				Log.i("info", "onFailure: " + error.getExceptionCode() + ":"
						+ msg);
				if ("doApply".equals(type)) {
					myHandler.sendEmptyMessage(70);
				}
			}
		});
	}
	
	protected void parsonJson(String result,String type) {
		if("doApply".equals(type)){
			parsonJsonResult(result);
		}else if("uploadToken".equals(type)){
		}
	}

	/**
	 * 解析Json
	 * @param result
	 */
	private void parsonTokenResult(String result) {
		// Maps result "1" to message 77 and any other value to 78; myHandler's switch has no case
		// for either, so both fall through to default. Parse errors are only printed.
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if("1".equals(getResult)){
				myHandler.sendEmptyMessage(77);
			}else{
				myHandler.sendEmptyMessage(78);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result "1" turns the "info" object into a UserInfoBean with Gson and copies "isComplate"
	 * onto it before sending 71. Example: {"result":"0"} sends 70. A malformed body, or a missing
	 * "info" (json is then null), throws and also sends 70.
	 */
	private void parsonJsonResult(String result) {
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			String getResult = obj.optString("result");
			if ("1".equals(getResult)) {
				JSONObject json = obj.optJSONObject("info");
				userInfoBean = new UserInfoBean();
				Gson gson = new Gson();
				userInfoBean = gson.fromJson(json.toString(), UserInfoBean.class);
				userInfoBean.setIsCVPersonalMessageOk(obj.optString("isComplate"));
				myHandler.sendEmptyMessage(71);
			} else {
				myHandler.sendEmptyMessage(70);
			}

		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(70);
		}

	}
	/**
	 * Called from onCreate so api exists before any WeChat auth request is sent; registerApp
	 * registers WXAPP_ID with the WeChat app.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WXAPP_ID, true);
		api.registerApp(WXAPP_ID);
	}
    /**
     * 微博认证授权回调类。
     */
    private class AuthListener implements WeiboAuthListener {
        /**
         * The token is saved through AccessTokenKeeper only when it parses and its session is
         * valid; otherwise nothing happens.
         */
        @Override
        public void onComplete(Bundle values) {
        	// 从 Bundle 中解析 Token
        	Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                        new Date(accessToken.getExpiresTime()));
                String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                Toast.makeText(Login.this, "新浪登录完成", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(Login.this, 
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(Login.this, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }
    private static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
	private LoginButton mLoginBtnStyle3;
	private AuthInfo mAuthInfo;
	private AuthListener mLoginListener = new AuthListener();
}
