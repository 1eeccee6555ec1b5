/*
 * Connects to RongCloud IM with the given token and, once connected, opens a private chat with one
 * target. On success it sets isRongCloudConnected, registers the logged-in user from
 * MyApplication.loginUser as the current user, caches the target's name and image and starts the
 * chat from the activity. An error shows a toast with the code.
 */
package com.sellavel.workscoming.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sellavel.workscoming.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongTalk {

	public static boolean isRongCloudConnected = false;

	public static void doConnection(final Activity activity, String token,final String targetId,final String targetName,final String targetImage) {

		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String userId) {
				System.out.println("onSuccess==========" + userId.toString());

				isRongCloudConnected = true;


				if (RongIM.getInstance() != null)
				{
					RongIM.getInstance().setCurrentUserInfo(new UserInfo(MyApplication.loginUser.getUserId(), MyApplication.loginUser.getPersonName(), Uri.parse(MyApplication.loginUser.getPersonImg())));
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, targetName, Uri.parse(targetImage)));
					if (RongIM.getInstance() != null) {
						System.out.println("----启动会话----");
					}
					RongIM.getInstance().startPrivateChat(activity,targetId, targetName);

				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(activity, "错误：" + errorCode.toString(),
						Toast.LENGTH_SHORT).show();
				Log.v("info", errorCode.toString());
			}

			@Override
			public void onTokenIncorrect() {
				// A bad token is only printed; no toast is shown and the flag is left as it was.
				System.out.println("------onTokenIncorrect-------");
			}
		});

	}

}
