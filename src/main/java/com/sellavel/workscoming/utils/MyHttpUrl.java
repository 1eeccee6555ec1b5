/*
 * Sends POST requests through xUtils HttpUtils and hands the text reply to a GetSuccess callback.
 * Both HttpDemand overloads build a fresh client with a 3 s cache expiry and 5 s connect and
 * socket timeouts; one posts a bare URL, the other adds RequestParams. On success the body passes
 * through removeBOM before onSuccess; failures go straight to onFailure, and a null callback is
 * skipped.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyHttpUrl {

	Context context;

	public MyHttpUrl(Context context) {
		this.context = context;
	}

	public interface GetSuccess {
		void onSuccess(String result);

		void onFailure(HttpException error, String msg);
	}

	/**
	 * Holds the callback of whichever request answered last; each response reassigns it before
	 * use.
	 */
	private GetSuccess getSuccess = null;

	public void HttpDemand(final String url, final GetSuccess success) {

		HttpUtils http = new HttpUtils();
		// 设置缓存存活时间
		http.configCurrentHttpCacheExpiry(3 * 1000); // cache 3s
		// 设置连接超时设置
		http.configTimeout(5000);
		// 设置session超时设置
		http.configSoTimeout(5 * 1000);

		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				getSuccess = success;
				if (getSuccess != null) {
					getSuccess.onFailure(error, msg);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取数据成功会调用这里
				getSuccess = success;

				if (getSuccess != null) {

					// 调用接口
					getSuccess.onSuccess(removeBOM(responseInfo.result.toString()));
					System.out.println(responseInfo.result.toString());
				}

			}



		});
	}

	public void HttpDemand(String headurl,  RequestParams params,final GetSuccess success) {

		HttpUtils http = new HttpUtils();
		// 设置缓存存活时间
		http.configCurrentHttpCacheExpiry(3 * 1000); // cache 3s
		// 设置连接超时设置
		http.configTimeout(5000);
		// 设置session超时设置
		http.configSoTimeout(5 * 1000);


		http.send(HttpRequest.HttpMethod.POST, headurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				getSuccess = success;
				if (getSuccess != null) {
					getSuccess.onFailure(error, msg);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取数据成功会调用这里
				getSuccess = success;

				if (getSuccess != null) {

					System.out.println("arg0  "+responseInfo);
					// 调用接口
					getSuccess.onSuccess(removeBOM(responseInfo.result.toString()));

				}

			}



		});
	}



	/**
	 * Removes one leading U+FEFF byte order mark, so a reply starting with it loses just that
	 * first character; null or empty input and text without the mark are returned unchanged.
	 */
	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

}
