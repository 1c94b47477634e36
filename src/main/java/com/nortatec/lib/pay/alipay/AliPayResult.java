/*
 * Copies the three known entries of the payment result map into public fields. Other keys are
 * ignored, and a null map or a missing key leaves its field null.
 */
package com.nortatec.lib.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 resultStatus、result、memo
 */
public class AliPayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    /**
     * 结果码，如 9000 支付成功、8000 处理中、6001 用户取消
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // A null field prints as "null" inside its braces, e.g.
        // resultStatus={6001};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
