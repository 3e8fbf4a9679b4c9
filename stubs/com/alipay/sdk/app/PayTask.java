package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing: the Alipay app and servers can't be had here).
 * Unpaid: payV2 answers 6001, the user left without paying, unless a test's own call to
 * answerForTest has set another status.
 */
public class PayTask {
    public static final String VERSION = "15.8.0-standin";

    private static volatile String resultStatus = "6001";
    private static volatile String memo = "user left without paying";

    public PayTask(Activity activity) {
        // The stand-in shows no payment screen, so it does not keep the activity.
    }

    /** For tests only: the status and memo that every later payment answers. */
    public static void answerForTest(String status, String statusMemo) {
        resultStatus = status;
        memo = statusMemo;
    }

    /**
     * Returns at once; the real payV2 blocks while Alipay's payment page shows.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "9000".equals(resultStatus)
                ? "env=" + EnvUtils.getEnv() + "&" + orderInfo : "");
        return result;
    }

    public String getVersion() {
        return VERSION;
    }
}
