/*
 * A stand-in for the payment SDK's PayTask (com.alipay.sdk.app), written for this project. There
 * is no payment service here: payV2 answers that the user left the payment unpaid (resultStatus
 * 6001) unless a test has set another answer with setAnswerForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of a payment the user cancelled. */
    public static final String STATUS_USER_CANCELLED = "6001";

    private static Map<String, String> answerForTest;
    private static String lastOrderInfo;

    /** activity would host the payment screens; the stand-in shows none. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order described by orderInfo; the app calls it off the main thread, since the
     * payment flow blocks until it ends. Returns "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Returns at once and shows nothing, unlike the SDK, whose payV2 blocks until its payment
        // screens close.
        Map<String, String> answer;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            answer = answerForTest;
        }
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", STATUS_USER_CANCELLED);
        unpaid.put("result", "");
        unpaid.put("memo", "用户中途取消");
        return unpaid;
    }

    /**
     * For tests only: the answer the following payV2 calls give (resultStatus such as "9000",
     * result, memo); null returns to the unpaid answer.
     */
    public static synchronized void setAnswerForTest(String resultStatus, String result, String memo) {
        if (resultStatus == null) {
            answerForTest = null;
            return;
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result == null ? "" : result);
        answer.put("memo", memo == null ? "" : memo);
        answerForTest = answer;
    }

    /** For tests: the orderInfo of the last payV2 call, null if none. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }
}
