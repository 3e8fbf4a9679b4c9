package com.mobile.auth.gatewayauth;

/** Stand-in for the phone-number auth SDK (a sign-in service): hears token events as JSON. */
public interface TokenResultListener {
    void onTokenSuccess(String jsonString);

    void onTokenFailed(String jsonString);
}
