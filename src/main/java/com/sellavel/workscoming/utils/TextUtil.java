/*
 * Validates text against fixed formats: mobile numbers, landline numbers, email addresses and
 * 18-digit ID card numbers. Each check first rejects null or empty text and then needs the pattern
 * to match the whole string. The ID card check goes further and parses the embedded birth date and
 * recomputes the final check character.
 */
package com.sellavel.workscoming.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文本格式校验：手机号、固定电话、身份证号、电子邮箱。空文本一律不合法。
 */
public class TextUtil {

    /** 手机号：11位，以1开头，第二位为3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：可带区号(0开头3-4位，可用"-"连接)，号码7-8位且不以0开头 */
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");
    /**
     * Local part of letters, digits and ._%+-, then one or more dot-separated domain labels, the
     * last being at least two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 18位身份证：17位数字加1位校验码(数字或X) */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** 前17位的加权因子与校验码对照(GB 11643) */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 检查手机号
     */
    public static boolean checkMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 检查固定电话
     */
    public static boolean checkTel(String tel) {
        return !TextUtils.isEmpty(tel) && TEL.matcher(tel).matches();
    }

    /**
     * 检查电子邮箱
     */
    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * 检查18位身份证号：格式、出生日期(不晚于今天)与末位校验码
     */
    public static boolean checkIDCard(String idCard) {
        // The emptiness test comes first because a Pattern matcher throws on null input. The
        // pattern also ensures the first 17 characters are digits, which the later arithmetic
        // relies on.
        if (TextUtils.isEmpty(idCard) || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects an impossible month or day, such as month 13, instead of
        // rolling it into the next month or year.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            // Digit value times its weight. The pattern has already guaranteed that each of the 17
            // characters is 0-9.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder 0-10 picks the expected character; for example, sum % 11 == 2 expects 'X'.
        // A lowercase x is accepted after upper-casing.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }
}
