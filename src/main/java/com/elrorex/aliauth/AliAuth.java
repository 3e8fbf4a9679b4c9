/*
 * Bridges Unity calls to the PhoneNumberAuthHelper one-tap login SDK and reports each outcome back
 * through AliAuthUnityCallback as a success flag, a code and a message. Init sets the callback
 * game object and the SDK info, AccelerateLoginPage preloads the page and reports to its own
 * callback, and Login shows the auth page and requests a token. The helper, the token listener and
 * the activity are created lazily and cached in static fields, and every SDK call is posted to the
 * activity's UI thread. One shared TokenResultListener reads the callback name stored by the
 * latest Login call, so each Login call changes where token results go. Results are sorted by code
 * into success, ignored page interaction, cancel, switch of login method, or failure, and most
 * final outcomes close the page.
 */
package com.elrorex.aliauth;

import android.app.Activity;
import android.util.Log;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity 调用这里的公开 API，结果经 AliAuthUnityCallback 回调给 Unity。
 */
public class AliAuth {
    private static final String TAG = "AliAuth";
    /**
     * Timeout in milliseconds, used by both accelerateLoginPage and getLoginToken.
     */
    private static final int TIMEOUT_MS = 3000;
    private static PhoneNumberAuthHelper sPhoneNumberAuthHelper;
    private static TokenResultListener sTokenResultListener;
    /**
     * Set by every Login call and read by the token listener, sendCancel and
     * sendChangeLoginMethod; it stays empty until Login runs.
     */
    private static String sLoginCallbackFunc = "";
    private static Activity sActivity;

    /**
     * Resolves the activity right away from Unity's current activity. The result is reported as
     * code 600000 on success, or as 600025 with the exception message if creating or configuring
     * the helper throws.
     */
    public static void Init(String authSdkInfo, String callGameObjectName, String callbackFunc) {
        AliAuthUnityCallback.setCallbackGameObject(callGameObjectName);
        sActivity = resolveActivity(null);
        AliAuthUiFactory.registerLifecycleCallbacks(sActivity);
        // Null arguments become empty strings before the lambda captures them.
        final String callback = safeString(callbackFunc);
        final String sdkInfo = safeString(authSdkInfo);
        runOnUiThread(() -> {
            try {
                PhoneNumberAuthHelper helper = ensurePhoneNumberAuthHelper();
                helper.getReporter().setLoggerEnable(true);
                helper.setAuthSDKInfo(sdkInfo);
                AliAuthUnityCallback.sendResult(callback, true, "600000", "成功");
            } catch (Exception e) {
                Log.e(TAG, "Init failed", e);
                AliAuthUnityCallback.sendResult(callback, false, "600025", e.getMessage());
            }
        });
    }

    public static void AccelerateLoginPage(String callbackFunc) {
        final String callback = safeString(callbackFunc);
        runOnUiThread(() -> {
            try {
                // The preload result goes to a separate PreLoginResultListener, so it reaches this
                // call's callback and not sLoginCallbackFunc.
                ensurePhoneNumberAuthHelper().accelerateLoginPage(TIMEOUT_MS, new PreLoginResultListener() {
                    @Override
                    public void onTokenSuccess(String jsonString) {
                        TokenRet receiveData = parseTokenRet(jsonString);
                        AliAuthUnityCallback.sendResult(callback, isSuccessCode(receiveData.getCode()), receiveData.getCode(), receiveData.getMsg());
                    }

                    @Override
                    public void onTokenFailed(String code, String message) {
                        AliAuthUnityCallback.sendResult(callback, false, safeString(code), safeString(message));
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "AccelerateLoginPage failed", e);
                AliAuthUnityCallback.sendResult(callback, false, "600025", e.getMessage());
            }
        });
    }

    public static void Login(String callbackFunc, int customLayout) {
        sLoginCallbackFunc = safeString(callbackFunc);
        // Any non-zero customLayout also shows the account-login button.
        final boolean previewVisible = customLayout != 0;

        runOnUiThread(() -> {
            try {
                PhoneNumberAuthHelper helper = ensurePhoneNumberAuthHelper();
                // The click listener is set again on every call because closeLoginPage clears it.
                helper.userControlAuthPageCancel();
                helper.setUIClickListener(createUiClickListener());
                // This handler runs when the user picks another login method on the custom page.
                // It reports the switch and then closes the page.
                AliAuthUiFactory.applyAuthPageConfig(sActivity, helper, previewVisible, loginMethod -> {
                    sendChangeLoginMethod(loginMethod);
                    closeLoginPage();
                });
                // The result arrives asynchronously in the shared listener from
                // createTokenResultListener, not in this method.
                helper.getLoginToken(sActivity, TIMEOUT_MS);
            } catch (Exception e) {
                Log.e(TAG, "Login failed", e);
                AliAuthUnityCallback.sendResult(sLoginCallbackFunc, false, "600025", e.getMessage());
            }
        });
    }

    /**
     * Re-resolves the activity in case none existed at Init time. If there is still no activity it
     * throws, and each caller catches this and reports 600025. When the helper is reused, the same
     * listener is attached again.
     */
    private static PhoneNumberAuthHelper ensurePhoneNumberAuthHelper() {
        sActivity = resolveActivity(sActivity);
        if (sActivity == null) {
            throw new IllegalStateException("Unity currentActivity is null");
        }
        if (sTokenResultListener == null) {
            sTokenResultListener = createTokenResultListener();
        }
        if (sPhoneNumberAuthHelper == null) {
            sPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(sActivity, sTokenResultListener);
        } else {
            sPhoneNumberAuthHelper.setAuthListener(sTokenResultListener);
        }
        return sPhoneNumberAuthHelper;
    }

    private static TokenResultListener createTokenResultListener() {
        return new TokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonString) {
                TokenRet receiveData = parseTokenRet(jsonString);
                String code = receiveData.getCode();
                Log.i(TAG, "onTokenSuccess: " + jsonString);
                // Code 600001 is passed over. Nothing is sent and the page stays open, so Login's
                // callback waits for a later result.
                if ("600001".equals(code)) {
                    return;
                }
                // For example, code "600000" sends success with data {"token": token}, using ""
                // when the token is null, and then closes the page.
                if (isSuccessCode(code)) {
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("token", safeString(receiveData.getToken()));
                    AliAuthUnityCallback.sendResult(sLoginCallbackFunc, true, code, receiveData.getMsg(), data);
                    closeLoginPage();
                    return;
                }
                // Any other code is reported as a failure, but the page is left open.
                AliAuthUnityCallback.sendResult(sLoginCallbackFunc, false, code, receiveData.getMsg());
            }

            @Override
            public void onTokenFailed(String jsonString) {
                TokenRet receiveData = parseTokenRet(jsonString);
                String code = receiveData.getCode();
                Log.e(TAG, "onTokenFailed: " + jsonString);

                // Codes 700002 through 700009 are ignored: nothing is sent and the page is not
                // closed.
                if (isAuthPageInteractionCode(code)) {
                    return;
                }
                if (isCancelCode(code)) {
                    sendCancel(code, receiveData.getMsg());
                    closeLoginPage();
                    return;
                }
                // This code is reported as a switch to "login-method-sms", using the same payload
                // that custom-page switches use.
                if ("700001".equals(code)) {
                    sendChangeLoginMethod("login-method-sms");
                    closeLoginPage();
                    return;
                }
                // Every remaining code is a failure, and the page is closed.
                AliAuthUnityCallback.sendResult(sLoginCallbackFunc, false, code, receiveData.getMsg());
                closeLoginPage();
            }
        };
    }

    private static AuthUIControlClickListener createUiClickListener() {
        // Only cancel codes act here. The message is empty because the click callback supplies
        // none.
        return (code, context, jsonString) -> {
            Log.i(TAG, "AuthUI click: " + code + " " + jsonString);
            if (isCancelCode(code)) {
                sendCancel(code, "");
                closeLoginPage();
            }
        };
    }

    private static boolean isAuthPageInteractionCode(String code) {
        return "700002".equals(code)
                || "700003".equals(code)
                || "700004".equals(code)
                || "700005".equals(code)
                || "700006".equals(code)
                || "700007".equals(code)
                || "700008".equals(code)
                || "700009".equals(code);
    }

    private static boolean isCancelCode(String code) {
        return "700000".equals(code)
                || "700010".equals(code)
                || "700011".equals(code);
    }

    private static boolean isSuccessCode(String code) {
        return "600000".equals(code);
    }

    /**
     * Sends success=false with data {"is_cancel": true} to the Login callback.
     */
    private static void sendCancel(String code, String message) {
        Map<String, Object> data = new HashMap<>(1);
        data.put("is_cancel", true);
        AliAuthUnityCallback.sendResult(sLoginCallbackFunc, false, safeString(code), safeString(message), data);
    }

    /**
     * The code is always 700001 whichever method is chosen. Only login_method tells the choices
     * apart.
     */
    private static void sendChangeLoginMethod(String loginMethod) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("is_change", true);
        data.put("login_method", safeString(loginMethod));
        AliAuthUnityCallback.sendResult(sLoginCallbackFunc, false, "700001", "用户切换其他登录方式", data);
    }

    /**
     * Does nothing if the helper was never created, and any exception is only logged. It also
     * removes the click listener, so a later Login must install it again.
     */
    private static void closeLoginPage() {
        try {
            if (sPhoneNumberAuthHelper != null) {
                sPhoneNumberAuthHelper.quitLoginPage();
                sPhoneNumberAuthHelper.setUIClickListener(null);
            }
        } catch (Exception e) {
            Log.w(TAG, "closeLoginPage failed", e);
        }
    }

    /**
     * Never returns null. If parsing fails or yields null, it returns a TokenRet coded 600010 so
     * callers can read getCode directly.
     */
    private static TokenRet parseTokenRet(String jsonString) {
        try {
            TokenRet ret = TokenRet.fromJson(safeString(jsonString));
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            Log.w(TAG, "parseTokenRet failed: " + jsonString, e);
        }
        return new TokenRet().setCode("600010");
    }

    /**
     * Prefers the cached activity and otherwise falls back to UnityPlayer.currentActivity, which
     * may also be null.
     */
    private static Activity resolveActivity(Activity activity) {
        if (activity != null) {
            return activity;
        }
        return UnityPlayer.currentActivity;
    }

    /**
     * With no activity the runnable runs on the caller's thread. ensurePhoneNumberAuthHelper then
     * throws, and that failure is reported as 600025.
     */
    private static void runOnUiThread(Runnable runnable) {
        Activity activity = resolveActivity(sActivity);
        if (activity == null) {
            runnable.run();
            return;
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * Maps null to "", so values passed to Unity and the SDK are never null here.
     */
    private static String safeString(String value) {
        return value == null ? "" : value;
    }
}
