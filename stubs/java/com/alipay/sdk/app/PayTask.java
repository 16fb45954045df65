// Stand-in for the Alipay SDK's payment call (a billing service, not rebuilt): the served SDK pays
// only through the Alipay app or Alipay's own gateway, neither of which is here, so every payment
// answers unpaid, as a user who leaves the payment does ("6001"), and the app takes its unpaid path.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The result map the app reads: resultStatus "6001", an empty result and a memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
