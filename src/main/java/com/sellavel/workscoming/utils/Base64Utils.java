/*
 * Turns a string into a twice Base64-encoded text padded with random letters and digits, and
 * strips that padding again. getBase64 encodes the platform-default bytes, splices random
 * characters in near both ends, encodes again and prefixes two more. getDecodingBase64 drops
 * characters at fixed offsets and decodes twice. getRandomString supplies the padding, so encoding
 * the same input twice gives different output.
 */
package com.sellavel.workscoming.utils;

import android.util.Base64;

import java.util.Random;

/**
 * Base64 工具类
 */

public class Base64Utils
{

    /**
     * 获取随机字符串
     * @param len 生成的随机字符串的长度
     */
    private static String getRandomString(int len)
    {
        // Alphabet of 62 letters and digits; each output character is drawn from it with equal
        // chance.
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++)
        {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 加密
     * @param str 待加密的字符串
     */
    public static String getBase64(String str)
    {
        // DEFAULT ends the output with a line break, so the last character of str64 is that break.
        // For "ab" str64 is "YWI=\n" (5 chars); the three-character insert at 1 gives 8 chars, and
        // the four-character insert at length - 1 = 7 lands just before the break.
        String str64 = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        // 需要插入的随机字符串
        String threeRandom = getRandomString(3);
        String fourRandom = getRandomString(4);
        String twoRandom = getRandomString(2);
        // 将随机字符串插入到密钥第1位
        String str2 = new StringBuilder(str64).insert(1, threeRandom).toString();
        // 将随机字符串插入到密钥倒数第2位
        String str3 = new StringBuilder(str2).insert(str2.length() - 1, fourRandom).toString();
        // 再次转码
        String str4 = Base64.encodeToString(str3.getBytes(), Base64.DEFAULT);
        // 再次插入随机字符串
        String str5 = new StringBuilder(str4).insert(0, twoRandom).toString();

        return str5;
    }


    /**
     * 解密
     * @param str 待解密的字符串
     */
    public static String getDecodingBase64(String str)
    {
        // 解码第一步
        String newStr64 = str.substring(2, str.length()); // 去掉插入到第0，1位的字符串
        // The two random characters prefixed last by getBase64 are cut off first, then the rest is
        // decoded to the once-padded text.
        String str64 = new String(Base64.decode(newStr64, Base64.NO_WRAP));
        // 解码第二步
        String strba64 = str64.substring(4, str64.length() - 4); // 去掉插入到倒数第一位和倒数第4位的字符串
        // The first character is kept and characters 1 to 3 are dropped, matching the
        // three-character insert at position 1.
        String str1 = str64.substring(0, 1) + strba64;
        String base64 = new String(Base64.decode(str1, Base64.NO_WRAP));

        return base64;
    }
}
