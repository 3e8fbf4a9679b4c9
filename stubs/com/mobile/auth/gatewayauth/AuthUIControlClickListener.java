package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Stand-in for the phone-number auth SDK (a sign-in service): hears controls on the auth page. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
