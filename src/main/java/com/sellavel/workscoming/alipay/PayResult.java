package com.sellavel.workscoming.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果
 * Reads the string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}" (the three
 * parts in any order). resultStatus is "9000" for a paid order, "8000" while the payment is being
 * confirmed, anything else for a failed or cancelled one.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text inside key={...}; the closing brace is the one followed by the next part or the end,
     * so braces inside the value (the result is JSON) are kept.
     */
    private static String getValue(String content, String key) {
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)",
                Pattern.DOTALL).matcher(content);
        return matcher.find() ? matcher.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** 同步返回需要验证的信息 */
    public String getResult() {
        return result;
    }
}
