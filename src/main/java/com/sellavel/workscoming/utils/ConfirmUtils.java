/*
 * Thin wrappers that pass phone and ID-card checks straight to TextUtil, so both classes accept
 * exactly the same input.
 */
package com.sellavel.workscoming.utils;

/**
 * 输入校验：手机号与身份证号，规则同 TextUtil
 */
public class ConfirmUtils {

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String mobiles) {
        return TextUtil.checkMobile(mobiles);
    }

    /**
     * 是否为18位身份证号
     */
    public static boolean isIDCard(String idCard) {
        return TextUtil.checkIDCard(idCard);
    }
}
