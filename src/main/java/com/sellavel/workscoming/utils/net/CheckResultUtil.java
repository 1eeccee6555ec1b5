/*
 * Reads a server response and, when its "result" field is -1, posts a message to the caller's
 * Handler and reports failure. The logout helpers clear the stored Rong and user tokens, call
 * RongCloudUtil.disconnect, stop JPush if it is running, and can open LoginActivity.
 */
package com.sellavel.workscoming.utils.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sellavel.workscoming.activity.login.LoginActivity;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import org.json.JSONObject;

/**
 * 检查接口返回Result为-1的情况
 */
public class CheckResultUtil {

	public final static int LOGIN_FAILURE = -1;

	/**
	 * true表示成功，false表示失败
	 */
	public static boolean checkResult(String result, Handler handler, int what) {
		// A null or empty result, text that is not JSON, or any other exception all fall through
		// and count as success.
		try {
			if (!TextUtils.isEmpty(result)) {
				// optString turns a numeric -1 into "-1", so both the number and the string form
				// match, while a missing field does not.
				if (String.valueOf(LOGIN_FAILURE).equals(
						new JSONObject(result).optString("result"))) {
					Message msg = handler.obtainMessage(what);
					// arg1 copies what, so with the two-argument overload both what and arg1 are
					// -1.
					msg.arg1 = what;
					handler.sendMessage(msg);
					return false;
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	public static boolean checkResult(String result, Handler handler) {
		return checkResult(result, handler, LOGIN_FAILURE);
	}

	public static void onLoginFailure(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Tokens are cleared and push stopped before the login screen starts.
		logout(context);
		// NEW_TASK lets this start an Activity from a Context that is not itself an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void logout(Context context) {
		// 清除Token
		SharedPreferencesUtils.putRongToken(context, "");
		SharedPreferencesUtils.putUserToken(context, "");

		RongCloudUtil.disconnect();
		// 关闭推送
		if (!JPushInterface.isPushStopped(context.getApplicationContext())) {
			JPushInterface.stopPush(context.getApplicationContext());
		}
	}
}
