// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. This is billing: no payment service
// is reached, so every payment answers unpaid ("6001", cancelled by the user). Only test code may
// switch the answer to paid, through answerPaidForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** The payment's outcome under the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        if (answerPaid) {
            answer.put("resultStatus", "9000");
            answer.put("result", "{\"code\":\"10000\",\"msg\":\"Success\"}");
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "payment service unavailable");
        }
        return answer;
    }

    /** For tests only; the app never calls this. true makes the following payments answer paid. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }
}
