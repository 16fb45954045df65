/*
 * Keeps only the resultStatus entry of a payment result map; a null map or a missing key leaves it
 * null.
 */
package com.lorneria.android.bsl.activity.pay.alipay;

import java.util.Map;

public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
