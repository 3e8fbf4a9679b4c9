/*
 * Bridges WeChat Pay requests from Unity and reports results to one Unity object as JSON strings.
 * init stores the object and callback method names in static fields, passes the app id to
 * WXPayEntryActivity and creates and registers the shared IWXAPI. pay checks the api, the
 * installed app and every request field before sending a PayReq. Failures before sending are
 * reported at once, while the payment result arrives later through handlePayResp. Because
 * sendResult reads the static callback names, init must run before results can reach real Unity
 * methods.
 */
package com.elrorex.pay.wechat;

import android.text.TextUtils;

import com.elrorex.juicyjourney.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class WechatPayUnityBridge {

    private static IWXAPI api;
    private static String unityObjName;
    private static String successMethod;
    private static String failedMethod;

    private WechatPayUnityBridge() {
    }

    public static void init(String appId, String unityObjName, String successMethod, String failedMethod) {
        WechatPayUnityBridge.unityObjName = unityObjName;
        WechatPayUnityBridge.successMethod = successMethod;
        WechatPayUnityBridge.failedMethod = failedMethod;

        WXPayEntryActivity.setAppID(appId);

        // init always replaces any existing api, unlike ensureApi, which only creates one when
        // none is held.
        api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, appId, true);
        api.registerApp(appId);
    }

    /**
     * Reports "-1" when no api can be made, "-3" when WeChat is not installed and "-1" for any
     * empty field; appId is only checked when no api exists yet.
     */
    public static void pay(String appId, String partnerId, String prepayId, String packageValue,
                    String nonceStr, String timeStamp, String sign) {
        if (!ensureApi(appId)) {
            sendResult(false, "-1", "wechat api init failed", "");
            return;
        }

        if (!api.isWXAppInstalled()) {
            sendResult(false, "-3", "wechat not installed", "");
            return;
        }

        if (TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(prepayId)
                || TextUtils.isEmpty(packageValue)
                || TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(timeStamp)
                || TextUtils.isEmpty(sign)) {
            sendResult(false, "-1", "invalid pay request", "");
            return;
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        // A successful send reports nothing here; the result comes later through handlePayResp.
        if (!api.sendReq(req)) {
            sendResult(false, "-1", "sendReq failed", "");
        }
    }

    public static void handlePayResp(BaseResp resp) {
        if (resp == null) {
            sendResult(false, "-1", "empty response", "");
            return;
        }
        // Success means errCode equals ERR_OK, and the code is sent as its decimal string, so 0
        // becomes "0".
        sendResult(resp.errCode == BaseResp.ErrCode.ERR_OK, String.valueOf(resp.errCode), resp.errStr, "");
    }

    public static IWXAPI getApi(String appId) {
        ensureApi(appId);
        return api;
    }

    /**
     * Creates the api lazily for callers that skipped init; an empty appId with no api yields
     * false and leaves api null, which getApi then returns.
     */
    private static boolean ensureApi(String appId) {
        if (api != null) {
            return true;
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, appId, true);
        api.registerApp(appId);
        return true;
    }
    /**
     * Runs on the caller's thread rather than posting to the main looper; if init never ran, the
     * object and method names are null.
     */
    public static void sendResult(boolean success, String code, String err, String raw) {
        String method = success ? successMethod : failedMethod;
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
    }
}
