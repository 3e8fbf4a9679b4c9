package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the phone-number auth SDK (a sign-in service, not rebuilt): one instance that keeps
 * the SDK info, the listeners and the auth page's config, answers pre-login, and shows
 * LoginAuthActivity as the auth page. Token events are JSON objects with code, msg and token.
 */
public class PhoneNumberAuthHelper {
    static final String CODE_SUCCESS = "600000";
    static final String CODE_PAGE_SHOWN = "600001";
    static final String CODE_NO_SDK_INFO = "600017";
    static final String CODE_CANCEL = "700000";

    private static PhoneNumberAuthHelper sInstance;

    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private String sdkInfo;
    private boolean userControlsCancel;
    private Activity page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.tokenListener = listener;
        return sInstance;
    }

    static PhoneNumberAuthHelper instance() {
        return sInstance;
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener listener) {
        if (TextUtils.isEmpty(sdkInfo)) {
            reporter.log("pre-login without SDK info");
            listener.onTokenFailed(CODE_NO_SDK_INFO, "SDK info is not set");
            return;
        }
        listener.onTokenSuccess(event(CODE_SUCCESS, "pre-login done", null));
    }

    /** From now on a cancel on the auth page goes to the UI click listener and the page stays. */
    public void userControlAuthPageCancel() {
        userControlsCancel = true;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /**
     * timeoutMs is ignored here, and the page opens at once without asking any network for a
     * number.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        if (TextUtils.isEmpty(sdkInfo)) {
            sendTokenFailed(event(CODE_NO_SDK_INFO, "SDK info is not set", null));
            return;
        }
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    public void removeAuthRegisterXmlConfig() {
        // This stand-in takes no XML views, so none were registered.
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void removePrivacyRegisterXmlConfig() {
        // This stand-in takes no privacy XML views, so none were registered.
    }

    public void removePrivacyAuthRegisterViewConfig() {
        // This stand-in takes no privacy views, so none were registered.
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        // This stand-in's page has no privacy checkbox, so there is no scope to widen.
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        viewConfigs.put(viewId, config);
    }

    AuthUIConfig uiConfig() {
        return uiConfig;
    }

    List<AuthRegisterViewConfig> viewConfigs() {
        return new ArrayList<>(viewConfigs.values());
    }

    void onPageShown(Activity activity) {
        page = activity;
        sendTokenSuccess(event(CODE_PAGE_SHOWN, "auth page shown", null));
    }

    void onLoginClicked() {
        // The token is a random UUID made on the device, not one issued by the sign-in service.
        sendTokenSuccess(event(CODE_SUCCESS, "token issued", UUID.randomUUID().toString()));
    }

    void onBackPressed(Activity activity) {
        String cancel = event(CODE_CANCEL, "user cancelled", null);
        if (userControlsCancel) {
            if (uiClickListener != null) {
                uiClickListener.onClick(CODE_CANCEL, activity, cancel);
            }
            return;
        }
        quitLoginPage();
        sendTokenFailed(cancel);
    }

    private void sendTokenSuccess(String json) {
        reporter.log("token success: " + json);
        if (tokenListener != null) {
            tokenListener.onTokenSuccess(json);
        }
    }

    private void sendTokenFailed(String json) {
        reporter.log("token failed: " + json);
        if (tokenListener != null) {
            tokenListener.onTokenFailed(json);
        }
    }

    private static String event(String code, String msg, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code).put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
