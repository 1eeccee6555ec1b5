/*
 * Turns Chinese text into toneless lowercase pinyin using one shared, statically configured
 * pinyin4j format. Each character contributes its first reading, and characters without a reading
 * are kept as they are.
 */
package com.sellavel.workscoming.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按拼音排序
 */
public class PingYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v; for example, 绿 becomes "lv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 每个汉字换成它的(第一个读音的)小写无声调拼音，其他字符原样保留，例如 "张三a" 得到 "zhangsana"
     */
    public static String getPingYin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // Works per char, so a character outside the Basic Multilingual Plane is seen as two
        // surrogates, and each is copied unchanged; null text throws.
        for (char c : text.toCharArray()) {
            String[] readings;
            try {
                // Returns null for a character with no Chinese reading, which the else branch
                // below handles.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 小写、无声调、v 的组合总是合法的
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
