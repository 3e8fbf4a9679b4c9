package com.mobile.auth.gatewayauth;

import android.util.Log;

/** Stand-in for the phone-number auth SDK (a sign-in service): its logger, off until enabled. */
public class PnsReporter {
    private static final String TAG = "PhoneNumberAuth";

    private boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }

    void log(String message) {
        if (loggerEnabled) {
            Log.d(TAG, message);
        }
    }
}
