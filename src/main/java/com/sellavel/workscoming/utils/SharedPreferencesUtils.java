/*
 * Stores and reads app settings and session data in one private SharedPreferences file named by
 * USER. The generic put and get pick the typed editor or getter from the runtime type of the value
 * or default, and most named helpers below are one-line wrappers around them, each fixing a key
 * and, for reads, a default. setMapKey writes many values in one commit, and saveSerializeObject
 * with getSerializationObject keep a Java-serialized object as text, one per class. Every write
 * calls commit, so each change is written before the call returns.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sellavel.workscoming.bean.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtils {
	/**
	 * Name of the single preferences file that every method here opens, so all keys share one
	 * namespace.
	 */
	private static final String USER = "HuoLaiLe";

	private static final int Millis_Of_Day = 24 * 60 * 60 * 1000;

	/**
	 * 存入
	 * @param context
	 * @param key
	 * @param object
	 */
	public static <T> void put(Context context, String key, T object) {
		// A null context makes the write a silent no-op instead of an exception.
		if (context == null) {
			return;
		}
		// A null value writes nothing and leaves any earlier value under the key as it was.
		if (notNull(object)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			if (object instanceof String) {
				// Only String writes trim the key and the value, so put(ctx, " a ", " x ") stores
				// "x" under "a"; other types keep the key exactly as given.
				conEdit.putString(key.trim(), ((String) object).trim());
			} else if (object instanceof Long) {
				conEdit.putLong(key, (Long) object);
			} else if (object instanceof Boolean) {
				conEdit.putBoolean(key, (Boolean) object);
			} else if (object instanceof Integer) {
				conEdit.putInt(key, (Integer) object);
			} else if (object instanceof Float) {
				// A value of any other type, such as Double, falls through every branch, so the
				// commit below runs with nothing to write.
				conEdit.putFloat(key, (Float) object);
			}
			// commit writes synchronously; its boolean result is not checked.
			conEdit.commit();
		}
	}

	/**
	 * 读取
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static <T> T get(Context context, String key, T defValue) {
		// The type of defValue picks the getter, so a Long default reads with getLong and the
		// result comes back as a Long.
		if (context == null) {
			return null;
		}
		if (notNull(key)) {
			SharedPreferences mShareConfig = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				// If the key holds a value of another type than defValue, the SharedPreferences
				// getter throws ClassCastException.
				if (defValue instanceof String) {
					return (T) mShareConfig.getString(key, (String) defValue);
				} else if (defValue instanceof Long) {
					return (T) (Long) mShareConfig.getLong(key, (Long) defValue);
				} else if (defValue instanceof Boolean) {
					return (T) (Boolean) mShareConfig.getBoolean(key, (Boolean) defValue);
				} else if (defValue instanceof Integer) {
					return (T) (Integer) mShareConfig.getInt(key, (Integer) defValue);
				} else if (defValue instanceof Float) {
					return (T) (Float) mShareConfig.getFloat(key, (Float) defValue);
				}
			}
		}
		// Also reached when key is null, when defValue is null, or when defValue's type matches
		// none of the five branches.
		return null;
	}

	/**
	 * 批量添加setMapKey
	 * @param context
	 * @param informations
	 */
	public static void setMapKey(Context context, Map<String,Object> informations) {
		// context and informations must be non-null; unlike put, there is no null guard here.
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
	    SharedPreferences.Editor configEditor = mShareConfig.edit();
	    Set<Map.Entry<String,Object>> entries = informations.entrySet();
	   // All entries go into one editor and are written by the single commit after the loop.
	   for(Iterator<Map.Entry<String,Object>> iterator = entries.iterator();iterator.hasNext();){//复制进SharedPreferences
	    	Map.Entry<String,Object> next = iterator.next();
	    	Object obj = next.getValue();
	    	String key = next.getKey();
	    	// Entries with a null key are skipped; values of other types or null are also skipped
	    	// by the type checks below.
	    	if (key == null) {
	    		continue;
	    	}
	    	if (obj instanceof String) {
	    		// Strings are stored as given, not trimmed as put does, so keys and values with
	    		// spaces stay distinct here.
	    		configEditor.putString(key, obj.toString());
	    	} else if (obj instanceof Boolean) {
	    		configEditor.putBoolean(key, (Boolean) obj);
	    	} else if (obj instanceof Integer) {
	    		configEditor.putInt(key, (Integer) obj);
	    	} else if (obj instanceof Float) {
	    		configEditor.putFloat(key, (Float) obj);
	    	} else if (obj instanceof Long) {
	    		configEditor.putLong(key, (Long) obj);
	    	}
	    }
	    configEditor.commit();
	    // Empties the caller's map after saving, so the caller must not expect its entries to
	    // remain.
	    informations.clear();
	}
	
	//数据判空
	public static boolean notNull(Object obj) {
		return obj != null;
	}
	
	/**
	 * 保存序列化对象到本地
	 */
	public static void saveSerializeObject(Context context, Object data) {
		// Serializes data into a byte array, turns it into text and stores it under a key derived
		// from its class.
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;

		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(data);
			// ISO-8859-1 maps each byte to exactly one character, so the bytes can be restored
			// unchanged when reading.
			String serStr = bos.toString("ISO-8859-1");// 将对象序列化为string
			// URL-encoding turns the binary characters into plain ASCII text before it is stored
			// as a String preference.
			serStr = URLEncoder.encode(serStr, "UTF-8");// 将string以UTF-8进行URL编码
			
			SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
			SharedPreferences.Editor conEdit = mShareConfig.edit();			
			// The key is the class's toString form, such as "class com.x.Foo", so each class has
			// one slot and a later save replaces the earlier one.
			conEdit.putString(data.getClass().toString(),serStr);
			conEdit.commit();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-Serializable object or null data, which fails at
			// getClass, reaches the caller as a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取序列化对象
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings({ "unused", "rawtypes", "resource" })
	public static Object getSerializationObject(Context context, Class dataClass) {

		// Reverses saveSerializeObject; dataClass must be the same class that was saved, because
		// its toString form is the key.
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		Object object = null;

		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		String serStr = mShareConfig.getString(dataClass.toString(),null);
		// No stored entry, or an empty one, skips deserialization and returns null.
		if(!TextUtils.isEmpty(serStr)){
			try {
				String redStr = URLDecoder.decode(serStr, "UTF-8");
				bis = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
				ois = new ObjectInputStream(bis);
				// Caller must cast the result; a decoding or deserialization failure is only
				// printed and leaves object null.
				object = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					ois.close();
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return object;

	}
	
	
	public static boolean isLoadWebImg(Context context) {
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been set.
		boolean isLoad = mShareConfig.getBoolean("isLoadWebImg", true);
		return isLoad;
	}
	
	public static void setIsLoadWebImg(Context context,boolean isLoad){
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit();
		conEdit.putBoolean("isLoadWebImg",isLoad);
		conEdit.commit();
	}
	
	public static boolean isOnlyWifi(Context context) {
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been set.
		boolean onlyWifi = mShareConfig.getBoolean("isOnlyWifi", true);
		return onlyWifi;
	}
	
	public static void setIsOnlyWifi(Context context,boolean onlyWifi){
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit();
		conEdit.putBoolean("isOnlyWifi",onlyWifi);
		conEdit.commit();
	}
	
	/** 设置天气显示方式 */
	public static void setWeatherShow(Context context,boolean show){
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		SharedPreferences.Editor conEdit = mShareConfig.edit();
		conEdit.putBoolean("WeatherShow", show);
		conEdit.commit();
	}
	
	/**
	 * 获取天气显示方式
	 * @param context
	 * @return
	 */
	public static boolean getWeatherShow(Context context){
		SharedPreferences mShareConfig = context.getSharedPreferences(USER,Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been set.
		boolean show = mShareConfig.getBoolean("WeatherShow", true);
		return show;
	}	
	/*--------------------------------------------------------------------*/
	/** 设置经度 */
	public static void putLongitude(Context context, double longitude) {
		// Stored as text, so 116.4 becomes "116.4" under the key "longitude".
		putLongitude(context, longitude + "");
	}

	public static void putLongitude(Context context, String longitude) {
		put(context, "longitude", longitude);
	}

	/** 获取经度 */
	public static double getLongitude(Context context) {
		// Parses the stored text back; with nothing stored the "0" default gives 0.0.
		return Double.parseDouble(get(context, "longitude", "0"));
	}

	/*--------------------------------------------------------------------*/
	/** 设置纬度 */
	public static void putLatitude(Context context, double latitude) {
		putLatitude(context, latitude + "");
	}

	public static void putLatitude(Context context, String latitude) {
		put(context, "latitude", latitude);
	}

	/** 获取纬度 */
	public static double getLatitude(Context context) {
		// Same scheme as getLongitude, with the key "latitude" and a default of 0.0.
		return Double.parseDouble(get(context, "latitude", "0"));
	}

	/*--------------------------------------------------------------------*/
	/** 城市名称 */
	public static void putCityName(Context context, String cityname) {
		// The "" + prefix turns a null name into the text "null", so a value is always written;
		// the helpers below that use the same prefix act the same way.
		put(context, "CityName", "" + cityname);
	}

	public static String getCityName(Context context) {
		return get(context, "CityName", "");
	}

	
	/** 省份名称 */
	public static void putProvinceName(Context context, String provincename) {
		put(context, "ProvinceName", "" + provincename);
	}

	public static String getProvinceName(Context context) {
		return get(context, "ProvinceName", "");
	}
	
	/** 区县名称 */
	public static void putDistrictName(Context context, String districtname) {
		put(context, "DistrictName", "" + districtname);
	}

	public static String getDistrictName(Context context) {
		return get(context, "DistrictName", "");
	}
	
	/** 区县ID */
	public static void putDistrictId(Context context, String districtId) {
		put(context, "DistrictId", "" + districtId);
	}

	public static String getDistrictId(Context context) {
		return get(context, "DistrictId", "");
	}
	
	/** 用户Token */
	public static void putUserToken(Context context, String usertoken) {
		// Receives the user id from putUserInfo.
		put(context, "UserToken", "" + usertoken);
	}

	public static String getUserToken(Context context) {
		return get(context, "UserToken", "");
	}
	
	/** 融云Token */
	public static void putRongToken(Context context, String rongToken) {
		put(context, "RongToken", "" + rongToken);
	}

	public static String getRongToken(Context context) {
		return get(context, "RongToken", "");
	}
	
	/** 上次发送验证信息且未提交验证码的时间 */
	public static void putLastVerificationCodeTime(Context context,
			long time) {
		put(context, "LastVerificationCodeTime", time);
	}

	public static long getLastVerificationCodeTime(Context context) {
		// Defaults to 0 when no time has been stored.
		return get(context, "LastVerificationCodeTime", 0l);
	}
	
	/**个人注册后的昵称**/
	public static void putNickName(Context context, String nickname) {
		put(context, "NickName", "" + nickname);
	}

	public static String getNickName(Context context) {
		return get(context, "NickName", "");
	}
	
	/**个人注册后的头像**/
	public static void putPortrait(Context context, String portrait) {
		put(context, "Portrait", "" + portrait);
	}

	public static String getPortrait(Context context) {
		return get(context, "Portrait", "");
	}
	
	/**软键盘高度**/
	public static int getKeyboardHeight(Context context) {
		// Defaults to -1 when no height has been stored.
		return get(context, "KeyboardHeight",-1);
	}
	public static void putKeyboardHeight(Context context, int height) {
		put(context, "KeyboardHeight", height);
	}
	/**只在应用内收到消息通知**/
	public static boolean isOnlyAppNotice(Context context) {
		return get(context, "OnlyAppNotice",false);
	}
	public static void putOnlyAppNotice(Context context, boolean type) {
		put(context, "OnlyAppNotice", type);
	}
	/**收到新消息提示音**/
	public static boolean isNoticeSound(Context context) {
		return get(context, "NoticeSound",true);
	}
	public static void putNoticeSound(Context context, boolean type) {
		put(context, "NoticeSound", type);
	}
	/**收到新消息振动**/
	public static boolean isNoticeVibration(Context context) {
		return get(context, "NoticeVibration",false);
	}
	public static void putNoticeVibration(Context context, boolean type) {
		put(context, "NoticeVibration", type);
	}
	public static boolean isWeatherColorContrary(Context context) {
		return get(context, "WeatherColorContrary", true);
	}
	public static void putWeatherColorContrary(Context context, boolean type) {
		put(context, "WeatherColorContrary", type);
	}
	public static String getLoginName(Context context) {
		return get(context, "LoginName", "");
	}
	
	/** 登录账号 */
	public static void putLoginName(Context context, String username) {
		// No "" + prefix here, so a null name writes nothing and the old login name stays.
		put(context, "LoginName", username);
	}

	/*--------------------------------------------------------------------*/
	/** 我的钱包 */
	public static String getBalance(Context context) {
		// Defaults to "0.00" until a balance is stored.
		return get(context, "Balance", "0.00");
	}

	/** 设置钱包余额 */
	public static void putBalance(Context context, String balance) {
		put(context, "Balance", balance);
	}
	/*--------------------------------------------------------------------*/
	public static String getPoint(Context context) {
		return get(context, "point", "");
	}
	public static void putPoint(Context context, String point) {
		put(context, "point", point);
	}
	
	/*--------------------------------------------------------------------*/
	/** 手机号*/
	public static String getPhone(Context context) {
		return get(context, "Phone", "");
	}

	/** 手机号 */
	public static void putPhone(Context context, String Phone) {
		// A null number writes nothing, since put skips null values.
		put(context, "Phone", Phone);
	}
	
	/** 是否只在WIFI下进行下载 */
	public static boolean isDownloadOnlyWifi(Context context) {
		return get(context, "DownloadOnlyWifi",false);
	}
	public static void setDownloadOnlyWifi(Context context, boolean b) {
		put(context, "DownloadOnlyWifi", b);
	}
	
	/**
	 * 添加用户信息到sharepreference中
	 * @param context
	 * @param infoBean
	 */
	public static void putUserInfo(Context context, UserInfoBean infoBean) {
		// With a bean, copies its fields into the token, portrait, nickname, balance and phone
		// keys; with null, writes "" to the same keys instead. LoginName is not touched either
		// way.
		if (infoBean != null) {
			putUserToken(context, infoBean.getUserId());
			putRongToken(context, infoBean.getChatID());
			putPortrait(context, infoBean.getPersonImg());
			putNickName(context, infoBean.getPersonName());
			// After a null bean the balance reads back as "" rather than the "0.00" default,
			// because the key now exists.
			putBalance(context, infoBean.getWallet()); //余额
			putPhone(context, infoBean.getPhone());
		} else {
			putUserToken(context, "");
			putRongToken(context, "");
			putPortrait(context, "");
			putNickName(context, "");
			putBalance(context, "");
			putPhone(context, "");
		}
	}
	
	/**
	 * 用户注册赠送优惠券
	 * @param context
	 * @param infoBean
	 */
	public static void putCouponInfo(Context context, UserInfoBean infoBean) {
		// A bean sets the registration flag to "1" and stores its coupon fields; null resets the
		// flag and coupon fields to "".
		if (infoBean != null) {
			putOneRegister(context, "1");
			putCouponWords(context, infoBean.getCouponWords());
			putCouponPrice(context, infoBean.getCouponPrice());
			putCouponType(context, infoBean.getCouponType());
		} else {
			putOneRegister(context, "");
			putCouponWords(context, "");
			putCouponPrice(context, "");
			putCouponType(context, "");
		}
	}
	
	public static void putOneRegister(Context context, String flag) {
		// The key is spelled "onrRegister"; getOneRegister reads the same key, so both must change
		// together.
		put(context, "onrRegister", flag);
	}

	public static String getOneRegister(Context context) {
		// Returns "1" after putCouponInfo with a bean and "" after it is called with null.
		return get(context, "onrRegister", "");
	}
	
	public static void putCouponWords(Context context, String couponWords) {
		put(context, "couponWords", couponWords);
	}

	public static void putCouponPrice(Context context, String couponPrice) {
		put(context, "couponPrice", couponPrice);
	}
	
	public static void putCouponType(Context context, String couponType) {
		put(context, "couponType", couponType);
	}
	
	public static String getCouponWords(Context context) {
		return get(context, "couponWords", "");
	}
	
	public static String getCouponPrice(Context context) {
		return get(context, "couponPrice", "");
	}

	public static String getCouponType(Context context) {
		return get(context, "couponType", "");
	}
	
	
}
