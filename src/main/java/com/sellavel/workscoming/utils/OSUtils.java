/*
 * Identifies the vendor ROM by reading vendor-specific system properties through reflection, plus
 * Build.DISPLAY for Flyme. The first check that matches decides the result, and a device that
 * matches none is OTHER_ROM.
 */
package com.sellavel.workscoming.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 识别手机的定制系统(ROM)
 */
public class OSUtils {

    public enum ROM_TYPE {
        /** 小米 MIUI */
        MIUI_ROM,
        /** 魅族 Flyme */
        FLYME_ROM,
        /** 华为 EMUI */
        EMUI_ROM,
        /** OPPO ColorOS */
        COLOR_ROM,
        /** vivo Funtouch OS */
        FUNTOUCH_ROM,
        /** 其他 */
        OTHER_ROM
    }

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_COLOROS_VERSION = "ro.build.version.opporom";
    private static final String KEY_FUNTOUCH_VERSION = "ro.vivo.os.version";

    /**
     * 按系统属性判断当前的 ROM
     */
    public static ROM_TYPE getRomType() {
        // Checks run in a fixed order, so a device that exposes two of these properties is
        // reported as the first one tested.
        if (!TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME))) {
            return ROM_TYPE.MIUI_ROM;
        }
        if (!TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION))) {
            return ROM_TYPE.EMUI_ROM;
        }
        // Flyme is recognised case-insensitively from the build display string rather than from a
        // property.
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME_ROM;
        }
        if (!TextUtils.isEmpty(getSystemProperty(KEY_COLOROS_VERSION))) {
            return ROM_TYPE.COLOR_ROM;
        }
        if (!TextUtils.isEmpty(getSystemProperty(KEY_FUNTOUCH_VERSION))) {
            return ROM_TYPE.FUNTOUCH_ROM;
        }
        return ROM_TYPE.OTHER_ROM;
    }

    /**
     * 读取系统属性(android.os.SystemProperties 不对应用公开，经反射读取)；读不到时为空字符串
     */
    private static String getSystemProperty(String key) {
        try {
            // Any failure, such as the class or method being unavailable, ends in the catch below
            // and reads as an empty value, which every caller treats as not found.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
