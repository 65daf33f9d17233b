package com.quabetor.ycgj.affairs.alipay;

import java.util.Map;

/**
 * 支付宝支付结果
 *
 * Reads the map that PayTask.payV2 answers: "resultStatus" (9000 = paid), "result" (the answer
 * to verify on the server) and "memo" (a message for the user). Missing keys read as null.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * With a null map all three fields stay null, the same as when every key is missing.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * This is a string, so compare it with "9000", not with the number.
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
}
