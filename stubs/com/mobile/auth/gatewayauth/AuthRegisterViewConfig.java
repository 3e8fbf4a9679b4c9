package com.mobile.auth.gatewayauth;

import android.view.View;

/** Stand-in for the phone-number auth SDK (a sign-in service): a custom view for the auth page. */
public class AuthRegisterViewConfig {
    final View view;

    private AuthRegisterViewConfig(View view) {
        this.view = view;
    }

    public static class Builder {
        private View view;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            // This stand-in's page has one root, which holds every registered view.
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(view);
        }
    }
}
