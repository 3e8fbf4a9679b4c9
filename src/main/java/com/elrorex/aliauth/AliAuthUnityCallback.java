/*
 * Sends the outcome of an auth step to a Unity GameObject as a JSON string through
 * UnityPlayer.UnitySendMessage. setCallbackGameObject must be called first to name the target, and
 * the method argument names the receiving script method. A blank target or method drops the result
 * with a warning. Each message carries succ, code and msg, plus any extra fields the caller
 * passes.
 */
package com.elrorex.aliauth;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

final class AliAuthUnityCallback {
    private static final String TAG = "AliAuthUnityCallback";

    /**
     * Starts empty, so results are dropped until a target is set; a null target is stored as empty
     * and behaves the same way.
     */
    private static String sCallbackGameObject = "";

    private AliAuthUnityCallback() {
    }

    static void setCallbackGameObject(String callbackGameObject) {
        sCallbackGameObject = safeString(callbackGameObject);
    }

    static void sendResult(String method, boolean success, String code, String message) {
        sendResult(method, success, code, message, null);
    }

    static void sendResult(
            String method,
            boolean success,
            String code,
            String message,
            Map<String, Object> extras
    ) {
        if (sCallbackGameObject.length() == 0 || safeString(method).length() == 0) {
            Log.w(TAG, "Unity callback target is empty");
            return;
        }

        // Extras are written first, so the fixed succ, code and msg keys overwrite any extra with
        // the same name. For example, an extra code of 5 is replaced by the code argument.
        JSONObject jsonObject = new JSONObject();
        try {
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("succ", success);
            jsonObject.put("code", safeString(code));
            jsonObject.put("msg", safeString(message));
        } catch (Exception e) {
            // A JSON error is only logged: the fields put before the failure are still sent to
            // Unity.
            Log.e(TAG, "Build callback json failed", e);
        }

        UnityPlayer.UnitySendMessage(sCallbackGameObject, method, jsonObject.toString());
    }

    private static String safeString(String value) {
        return value == null ? "" : value;
    }
}
