package com.sellavel.workscoming.utils;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * 是否为空：null、"" 以及服务端以文本 "null" 发来的空值都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }
}
