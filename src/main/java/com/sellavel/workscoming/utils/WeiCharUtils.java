/*
 * Wraps the WeChat open SDK for sharing and payment through one static IWXAPI handle. registered
 * creates and registers that handle, and each send method calls it first when the handle is still
 * null, so callers need no setup step. The create methods build text or webpage media objects that
 * the share methods wrap in a message with a description and thumbnail. Each send returns the
 * SDK's sendReq result, or false after showing a toast when WeChat is not installed.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.bean.WXPayResult;

/**
 * 微信工具类
 * 
 */
public class WeiCharUtils {
	
	private static final String WXAPP_ID = "YOUR_WX_APP_ID";
	/**
	 * Shared by every method here; set only by registered.
	 */
	private static IWXAPI iwxapi = null;

	/**
	 * 初始化微信API
	 */
	public static IWXAPI registered(Context context){
		// Each call replaces the stored handle with a new one and registers it under WXAPP_ID.
		iwxapi = WXAPIFactory.createWXAPI(context, WXAPP_ID, true);	
		iwxapi.registerApp(WXAPP_ID);
		return iwxapi;
	}

	/**
	 * 文本分享
	 */
	public static WXMediaMessage.IMediaObject createTextShare(String text) {
		return new WXTextObject(text);
	}

	/**
	 * URL分享
	 */
	public static WXMediaMessage.IMediaObject createWebShare(String webUrl) {
		return new WXWebpageObject(webUrl);
	}

	/**
	 * 发送到朋友对话
	 * @param bmp
	 * @param media 分享形式
	 * @param description
	 * @return
	 */
	public static boolean shareToSession(Context context, Bitmap bmp, WXMediaMessage.IMediaObject media, String description) {
		boolean result = false;
		if (iwxapi == null) {
			registered(context);
		}
		if (iwxapi.isWXAppInstalled()) {
			WXMediaMessage msg = new WXMediaMessage(media);
			msg.description = description;
			
			msg.thumbData = ImageUtil.Bitmap2Bytes(bmp);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			result = iwxapi.sendReq(req);
			
		} else {
			MyApplication.T(context, "本设备未安装微信");
		}
		return result;
	}

	/**
	 * 发送到朋友圈
	 * 
	 * @param bmp
	 * @param media 分享形式
	 * @param description
	 * @return
	 */
	public static boolean shareToTimeline(Context context, Bitmap bmp, WXMediaMessage.IMediaObject media, String description) {
		boolean result = false;
		if (iwxapi == null) {
			registered(context);
		}
		
		// When the installed WeChat reports an API level below the timeline minimum, the content
		// is sent to a chat instead, through shareToSession.
		if(iwxapi.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT){  		//判断 微信版本号 是否支持分享到朋友圈 
			result = shareToSession(context, bmp, media, description);
		} else{
			if (iwxapi.isWXAppInstalled()) {
				WXMediaMessage msg = new WXMediaMessage(media);
				msg.description = description;

				msg.thumbData = ImageUtil.Bitmap2Bytes(bmp);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				result = iwxapi.sendReq(req);

			} else {
				MyApplication.T(context, "本设备未安装微信");
			}
		}
		return result;
	}
	
	/**
	 * @function 微信支付接口
	 * @param appId
	 * @param partnerId
	 * @param prepayId
	 * @param nonceStr
	 * @param timeStamp
	 * @param sign
	 * @return
	 */
	public static boolean sendPayRequest(Context context,String appId, String partnerId,String prepayId,String nonceStr,String timeStamp, String sign) {
		boolean result = false; 
		// Registers on first use, as the share methods do.
		if (iwxapi == null) {
			registered(context);
		}
		
		if (!iwxapi.isWXAppInstalled()) {
			MyApplication.T(context, "本设备未安装微信");
		}else {
			PayReq req = new PayReq();
			// 应用ID
			req.appId = appId;
			// 商家ID
			req.partnerId = partnerId;
			// 预付订单
			req.prepayId = prepayId;
			// 固定值Sign=WXPay
			req.packageValue = "Sign=WXPay";
			// 随机串
			req.nonceStr = nonceStr;
			// 时间戳
			req.timeStamp = timeStamp;
			// 签名
			req.sign = sign;
			result = iwxapi.sendReq(req);
		}
		
		return result;
	}
	
	/**
	 * @function 微信支付接口
	 * @param wxPayResult
	 * @return 
	 */
	public static boolean sendPayRequest(Context context,WXPayResult wxPayResult) {	
		// wxPayResult must be non-null; its fields are passed in the order the other overload
		// expects.
		return sendPayRequest(context, wxPayResult.appid, wxPayResult.partnerid, wxPayResult.prepayid, wxPayResult.noncestr, wxPayResult.timestamp, wxPayResult.sign);
	}
	
}
