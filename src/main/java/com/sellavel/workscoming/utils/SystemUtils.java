package com.sellavel.workscoming.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 系统与设备信息
 */
public class SystemUtils {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "7.1.1"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备的IMEI，需要 READ_PHONE_STATE 权限；系统不给出时返回空字符串
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later keep the device id from ordinary apps even with the permission.
        }
        return imei == null ? "" : imei;
    }
}
