package com.mobile.auth.gatewayauth;

/** Stand-in for the phone-number auth SDK (a sign-in service): hears the pre-login answer. */
public interface PreLoginResultListener {
    void onTokenSuccess(String jsonString);

    void onTokenFailed(String code, String message);
}
