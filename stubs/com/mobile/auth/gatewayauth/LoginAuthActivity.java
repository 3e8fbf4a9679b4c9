/*
 * Unlike the SDK's real auth page, this stub shows no masked phone number and no privacy checkbox;
 * it only lays out the configured title, login button, privacy text and registered views.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the phone-number auth SDK's one-click login page (a sign-in service): shows the
 * configured title, login button and privacy text, then every view registered through
 * addAuthRegistViewConfig with its own layout params.
 */
public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.instance();
        AuthUIConfig config = helper.uiConfig();
        FrameLayout root = new FrameLayout(this);
        root.setBackground((Drawable) config.get("PageBackgroundDrawable"));

        TextView title = new TextView(this);
        title.setText(text(config, "NavText"));
        title.setGravity(Gravity.CENTER);
        root.addView(title, params(FrameLayout.LayoutParams.MATCH_PARENT, 44, 0));

        Button login = new Button(this);
        login.setText(text(config, "LogBtnText"));
        login.setTextColor(number(config, "LogBtnTextColor"));
        login.setBackground((Drawable) config.get("LogBtnBgStateListDrawable"));
        login.setOnClickListener(v -> helper.onLoginClicked());
        root.addView(login, params(dp(number(config, "LogBtnWidth")), number(config, "LogBtnHeight"),
                number(config, "LogBtnOffsetY")));

        TextView privacy = new TextView(this);
        String[] one = (String[]) config.get("AppPrivacyOne");
        String[] two = (String[]) config.get("AppPrivacyTwo");
        String[] connectors = (String[]) config.get("PrivacyConectTexts");
        privacy.setText(text(config, "PrivacyBefore") + (one == null ? "" : one[0])
                + (connectors == null ? "" : connectors[0]) + (two == null ? "" : two[0])
                + text(config, "PrivacyEnd"));
        root.addView(privacy, params(FrameLayout.LayoutParams.MATCH_PARENT, 40, number(config, "PrivacyOffsetY")));

        for (AuthRegisterViewConfig viewConfig : helper.viewConfigs()) {
            root.addView(viewConfig.view);
        }
        setContentView(root);
        if (number(config, "DialogWidth") > 0) {
            getWindow().setLayout(dp(number(config, "DialogWidth")), dp(number(config, "DialogHeight")));
        }
        helper.onPageShown(this);
    }

    @Override
    public void onBackPressed() {
        helper.onBackPressed(this);
    }

    private FrameLayout.LayoutParams params(int width, int heightDp, int topDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, dp(heightDp));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = dp(topDp);
        return params;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String text(AuthUIConfig config, String key) {
        Object value = config.get(key);
        return value == null ? "" : (String) value;
    }

    private static int number(AuthUIConfig config, String key) {
        Object value = config.get(key);
        return value == null ? 0 : (Integer) value;
    }
}
