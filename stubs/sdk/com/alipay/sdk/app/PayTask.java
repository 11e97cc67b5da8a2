// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. This is billing: no payment service
// is reached, so every payment answers unpaid ("6001", cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The payment's outcome under the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "payment service unavailable");
        return answer;
    }
}
