/*
 * Splits the raw Alipay result on ';' and stores the resultStatus value, which stays null for
 * empty input or when no part starting with resultStatus has the key={value} form.
 */
package com.dortetix.xiangread.pay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的返回结果，格式为 resultStatus={9000};memo={...};result={...}。
 * resultStatus：9000 成功，8000 结果确认中，其余（如 6001 用户取消）为失败。
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * 取 key={value} 中的 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // The last '}' closes the value, e.g. "resultStatus={9000}" gives start 0, end 18 and the
        // value "9000".
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
