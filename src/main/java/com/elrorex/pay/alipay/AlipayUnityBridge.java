/*
 * Starts an Alipay payment from Unity on a background thread and reports the outcome to a named
 * Unity object as a JSON string. pay checks the order string, picks the sandbox or live
 * environment and runs the blocking payV2 call. It then turns the result map into a success flag,
 * a status code, error text and the raw map text. sendResult posts these to the success or failed
 * callback method on the main looper. No state is kept between calls.
 */
package com.elrorex.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public final class AlipayUnityBridge {

    private static final String TAG = "AlipayUnityBridge";
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    private AlipayUnityBridge() {
    }

    public static void pay(String orderInfo, boolean isSandbox, String unityObjName, String successMethod, String failedMethod) {
        Log.i(TAG, "pay params: isSandbox=" + isSandbox
                + ", orderInfo=" + (orderInfo == null ? "" : orderInfo)
                + ", unityObjName=" + unityObjName
                + ", successMethod=" + successMethod
                + ", failedMethod=" + failedMethod);
        // A null or empty order string is rejected before any thread starts and is reported with
        // code "invalid_order_info" through the failed callback.
        if (TextUtils.isEmpty(orderInfo)) {
            sendResult(unityObjName, failedMethod, false, "invalid_order_info", "orderInfo is empty", "");
            return;
        }

        // payV2 blocks until the payment flow ends, so it runs off the calling thread, and the
        // environment is set just before the PayTask is built.
        new Thread(() -> {
            EnvUtils.setEnv(isSandbox ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
            PayTask payTask = new PayTask(UnityPlayer.currentActivity);
            Map<String, String> result = payTask.payV2(orderInfo, true);
            String resultStatus = valueOf(result, "resultStatus");
            String memo = valueOf(result, "memo");
            String raw = result == null ? "" : result.toString();

            boolean isSuccess = STATUS_SUCCESS.equals(resultStatus);
            String callbackMethod = isSuccess ? successMethod : failedMethod;
            // A cancel status replaces memo with "cancelled"; any other failure passes memo
            // through, which is "" when the map lacks it.
            String err = STATUS_CANCEL.equals(resultStatus) ? "cancelled" : memo;
            sendResult(unityObjName, callbackMethod, isSuccess, resultStatus, err, raw);
        }).start();
    }

    public static String getSdkVersion() {
        PayTask payTask = new PayTask(UnityPlayer.currentActivity);
        return payTask.getVersion();
    }

    /**
     * Returns "" for a null map, an absent key or a null value, so no null status or memo reaches
     * the callbacks.
     */
    private static String valueOf(Map<String, String> result, String key) {
        if (result == null || !result.containsKey(key) || result.get(key) == null) {
            return "";
        }
        return result.get(key);
    }

    private static void sendResult(String unityObjName, String method, boolean success, String code, String err, String raw) {
        // Posting to the main looper delivers the Unity message on the main thread, even when the
        // call comes from the payment thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject result = new JSONObject();
                result.put("succ", success);
                result.put("code", code == null ? "" : code);
                result.put("err", err == null ? "" : err);
                result.put("raw", raw == null ? "" : raw);
                UnityPlayer.UnitySendMessage(unityObjName, method, result.toString());
            } catch (Exception e) {
                UnityPlayer.UnitySendMessage(unityObjName, method,
                        "{\"succ\":false,\"code\":\"json_error\",\"err\":\"" + e.getMessage() + "\"}");
            }
        });
    }
}
