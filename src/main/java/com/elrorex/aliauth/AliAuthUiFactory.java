/*
 * Builds the one-tap phone-number login page for the PhoneNumberAuthHelper SDK and keeps that
 * SDK's activities drawn edge to edge. applyAuthPageConfig drops earlier custom views and installs
 * an AuthUIConfig for a centered dialog with an unchecked consent box and a consent alert. It then
 * adds a custom block of alternative login buttons, and a tap on one reaches the caller's
 * LoginActionHandler with one of the LOGIN_METHOD_* strings. Separately,
 * registerLifecycleCallbacks installs one application-wide listener that reapplies window flags to
 * the SDK's activities on create, start and resume.
 */
package com.elrorex.aliauth;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Static-only helper; the private constructor below prevents instances.
 */
final class AliAuthUiFactory {
    private static final String TAG = "AliAuth";

    /**
     * These are the strings each custom button reports through LoginActionHandler, so the handler
     * compares against these two values.
     */
    static final String LOGIN_METHOD_SMS = "login-method-sms";
    static final String LOGIN_METHOD_PREVIEW = "login-method-preview";

    private static final String USER_AGREEMENT_URL = "https://docs.example/website/agreement_m6_user_v2.html";
    private static final String PRIVACY_POLICY_URL = "https://docs.example/website/agreement_m6_privacy_v3.html";

    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_PRIMARY_TEXT = Color.rgb(64, 64, 64);    // #404040
    private static final int COLOR_SECONDARY_TEXT = Color.rgb(144, 144, 144); // #909090
    private static final int COLOR_LINK_TEXT = Color.rgb(62, 171, 255);     // #3EABFF
    private static final int COLOR_LOGIN_BUTTON = Color.rgb(69, 153, 248);   // #4599F8

    /**
     * Set once by registerLifecycleCallbacks and never cleared, so the listener is added at most
     * once per process.
     */
    private static boolean sIsLifecycleRegistered = false;

    /**
     * Receives the LOGIN_METHOD_* value of the tapped custom button; a null handler is allowed and
     * makes taps do nothing.
     */
    interface LoginActionHandler { void handleChangeLoginMethod(String method); }

    private AliAuthUiFactory() {
    }

    /**
     * Safe to call before each showing of the page: the four remove calls come first so that a
     * repeated call starts from an empty set of custom views. The new UI config is set before
     * registerCustomViews adds a freshly built login-method block.
     */
    static void applyAuthPageConfig(
            Activity activity,
            PhoneNumberAuthHelper helper,
            boolean previewVisible,
            LoginActionHandler loginActionHandler
    ) {
        helper.removeAuthRegisterXmlConfig();
        helper.removeAuthRegisterViewConfig();
        helper.removePrivacyRegisterXmlConfig();
        helper.removePrivacyAuthRegisterViewConfig();

        helper.expandAuthPageCheckedScope(true);
        helper.setAuthUIConfig(createAuthUIConfig(activity));
        registerCustomViews(activity, helper, previewVisible, loginActionHandler);
    }

    /**
     * Builds a new config on every call, with drawables sized from this activity's screen density.
     * The same blue rounded rectangle and pressed-state list serve both the main login button and
     * the consent alert's agree button.
     */
    private static AuthUIConfig createAuthUIConfig(Activity activity) {
        // Android 8.0 rejects a fixed orientation request from a translucent activity, so only on
        // API 26 does the dialog-style page follow the activity behind it. Every other level locks
        // to sensor portrait.
        int orientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // The page is a 323 by 415 centered dialog over a mask that ignores taps.
        // setPrivacyState(false) leaves the checkbox unchecked, so pressing login first brings up
        // the 300 by 230 consent alert, and its agree button goes on to log in. The privacy text's
        // side margin of 30 matches the 30dp margins of the custom block.
        return new AuthUIConfig.Builder()
                .setDialogWidth(323).setDialogHeight(415).setDialogCenterm(true).setDialogBottom(false).setDialogAlpha(0.5f)
                .setTapAuthPageMaskClosePage(false)
                .setPageBackgroundDrawable(createRoundRectDrawable(activity, Color.WHITE, 6))

                .setScreenOrientation(orientation)
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

                .setNavText("欢迎使用一键登录")
                .setNavTextColor(COLOR_PRIMARY_TEXT)
                .setNavHidden(false)      // 显示标题栏
                .setNavReturnHidden(true) // 隐藏返回按钮
                .setLogoHidden(true)      // 隐藏LOGO

                // Slogan
                .setSloganTextColor(COLOR_SECONDARY_TEXT)
                .setSloganTextSizeDp(11)
                .setSloganOffsetY(69)

                // 手机号
                .setNumberColor(COLOR_PRIMARY_TEXT)
                .setNumberSizeDp(20)
                .setNumFieldOffsetY(19)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)

                // 登录按钮
                .setLogBtnText("本机号码一键登录").setLogBtnTextColor(COLOR_WHITE)
                .setLogBtnTextSizeDp(16)
                .setLogBtnWidth(260)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY(112)
                .setLogBtnBackgroundDrawable(createRoundRectDrawable(activity, COLOR_LOGIN_BUTTON, 20))
                .setLogBtnBgStateListDrawable(createButtonStateDrawable(activity, 20))

                // 切换账户
                .setSwitchAccHidden(true)

                // 协议 - 勾选框
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxWidth(20)
                .setCheckBoxHeight(20)
                .setCheckBoxMarginTop(2)

                // 协议 - 文字样式
                .setPrivacyTextSizeDp(11)
                .setPrivacyOffsetY(292)
                .setPrivacyMargin(30)
                .setProtocolGravity(Gravity.LEFT)

                .setAppPrivacyOne("《用户协议》", USER_AGREEMENT_URL)
                .setAppPrivacyTwo("《隐私政策》", PRIVACY_POLICY_URL)
                .setAppPrivacyColor(COLOR_SECONDARY_TEXT, COLOR_LINK_TEXT)
                .setPrivacyOneColor(COLOR_LINK_TEXT)
                .setPrivacyTwoColor(COLOR_LINK_TEXT)
                .setPrivacyOperatorColor(COLOR_LINK_TEXT)
                .setPrivacyBefore("我已阅读并同意")
                .setPrivacyEnd("并授权小镇派对获得本机号码")
                .setPrivacyConectTexts(new String[] {"\u3001", "\u548c", "\u3001"})
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .protocolLineSpaceDp(2)

                // 协议 - 网页样式
                .setWebNavColor(Color.rgb(255, 165, 0))
                .setWebNavTextColor(COLOR_PRIMARY_TEXT)
                .setWebNavTextSizeDp(18)

                // 协议 - Alert弹窗样式
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true) // 同意并登录后自动提交登录
                .setPrivacyAlertMaskIsNeedShow(true)
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertMaskColor(Color.BLACK)
                .setPrivacyAlertMaskAlpha(0.5f)
                .setPrivacyAlertWidth(300)
                .setPrivacyAlertHeight(230)
                .setPrivacyAlertAlignment(Gravity.CENTER) // 居屏幕正中
                .setPrivacyAlertCornerRadiusArray(new int[] {6,6,6,6})

                .setPrivacyAlertBackgroundColor(COLOR_WHITE)
                .setPrivacyAlertTitleBackgroundColor(COLOR_WHITE)
                .setPrivacyAlertContentBackgroundColor(COLOR_WHITE)

                .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                .setPrivacyAlertTitleColor(COLOR_PRIMARY_TEXT)
                .setPrivacyAlertTitleTextSize(17)
                .setPrivacyAlertTitleAlignment(Gravity.CENTER)
                .setPrivacyAlertTitleOffsetY(12)

                .setPrivacyAlertContentTextSize(13) // 弹窗正文文字大小
                .setPrivacyAlertContentColor(COLOR_SECONDARY_TEXT)      // 弹窗文字基本颜色
                .setPrivacyAlertContentBaseColor(COLOR_SECONDARY_TEXT)  // 弹窗文字基本颜色
                .setPrivacyAlertOneColor(COLOR_LINK_TEXT)               // 开发者隐私条款1颜色
                .setPrivacyAlertTwoColor(COLOR_LINK_TEXT)               // 开发者隐私条款2颜色
                .setPrivacyAlertOperatorColor(COLOR_LINK_TEXT)          // 运营商隐私协议颜色
                .setPrivacyAlertContentAlignment(Gravity.LEFT)          // 弹窗正文文字对齐方式
                .setPrivacyAlertContentHorizontalMargin(23) // 弹窗正文离左边间距
                .setPrivacyAlertContentVerticalMargin(24) // 弹窗正文上边距离
                .privacyAlertProtocolLineSpaceDp(2) // 弹窗协议文字行间距

                .setPrivacyAlertBefore("请阅读并同意")
                .setPrivacyAlertEnd("并授权小镇派对获得本机号码")

                .setPrivacyAlertBtnContent("同意并登录")
                .setPrivacyAlertBtnTextColor(COLOR_WHITE)
                .setPrivacyAlertBtnTextSize(16)
                .setPrivacyAlertBtnWidth(254)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnOffsetY(102)
                .setPrivacyAlertBtnBackgroundImgDrawable(createRoundRectDrawable(activity, COLOR_LOGIN_BUTTON, 20))
                .setPrivacyAlertBtnBgStateListDrawable(createButtonStateDrawable(activity, 20))

                .setPrivacyAlertCloseBtnShow(true)

                .setPackageName(activity.getPackageName())
                .create();
    }

    /**
     * The view is rebuilt on every call, so it captures the current previewVisible flag and
     * handler and is registered under the id aliauth_login_methods.
     */
    private static void registerCustomViews(
            Activity activity,
            PhoneNumberAuthHelper helper,
            boolean previewVisible,
            LoginActionHandler loginActionHandler
    ) {
        helper.addAuthRegistViewConfig("aliauth_login_methods",
                new AuthRegisterViewConfig.Builder()
                        .setView(createLoginMethodView(activity, previewVisible, loginActionHandler))
                        .setRootViewId(0)
                        .build());
    }

    /**
     * Returns a vertical block 90dp tall, made of a 16dp title line over a 74dp row of buttons (16
     * + 74 = 90), so neither child is clipped.
     */
    private static View createLoginMethodView(
            Activity activity,
            boolean previewVisible,
            LoginActionHandler loginActionHandler
    ) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        // Section title
        TextView titleTextView = new TextView(activity);
        titleTextView.setText("———— 使用其他账号登录 ————");
        titleTextView.setTextColor(COLOR_SECONDARY_TEXT);
        titleTextView.setTextSize(12);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setIncludeFontPadding(false);
        root.addView(titleTextView,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp2px(activity, 16)
                )
        );

        // login method buttons: icon + label
        LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.addView(
                createLoginMethodButton(
                        activity,
                        R.drawable.icon_btn_phone,
                        "手机验证码登录",
                        LOGIN_METHOD_SMS,
                        loginActionHandler
                )
        );
        // The SMS button is always added, and this one only when previewVisible is true. Each
        // button takes weight 1 of the row, so a lone SMS button spans the full row width, and two
        // buttons split it in half.
        if (previewVisible) buttonRow.addView(
                createLoginMethodButton(
                        activity,
                        R.drawable.icon_btn_elrorex,
                        "账号登录",
                        LOGIN_METHOD_PREVIEW,
                        loginActionHandler
                )
        );
        root.addView(buttonRow,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp2px(activity, 74)
                )
        );

        // 自定义组件顶部水平居中，距顶部 174dp，两侧边距与协议容器一致。
        FrameLayout.LayoutParams rootP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp2px(activity, 90)
        );
        rootP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        rootP.topMargin = dp2px(activity, 174);
        rootP.leftMargin = dp2px(activity, 30);
        rootP.rightMargin = dp2px(activity, 30);
        // The FrameLayout params are attached to the view itself because registerCustomViews hands
        // only the view to the SDK builder.
        root.setLayoutParams(rootP);
        return root;
    }

    /**
     * Each cell stacks a 44dp icon over a 16dp label with a 7dp gap, 67dp of content inside the
     * 74dp row. The whole cell is the click target, not just the icon.
     */
    private static View createLoginMethodButton(
            Activity activity,
            int iconRes,
            String text,
            String loginType,
            LoginActionHandler loginActionHandler
    ) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setClickable(true);

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(iconRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView,
                new LinearLayout.LayoutParams(
                        dp2px(activity, 44),
                        dp2px(activity, 44)
                )
        );

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(COLOR_SECONDARY_TEXT);
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);

        LinearLayout.LayoutParams textP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp2px(activity, 16)
        );
        textP.topMargin = dp2px(activity, 7);

        layout.addView(textView, textP);

        // The lambda captures loginType, so each cell reports the constant it was built with. A
        // null handler turns the tap into a no-op instead of a crash.
        layout.setOnClickListener(v -> {
            if (loginActionHandler != null)
                loginActionHandler.handleChangeLoginMethod(loginType);
        });

        // Width 0 with weight 1 makes the row divide its width evenly among however many cells it
        // holds.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );

        layout.setLayoutParams(rootParams);

        return layout;
    }

    // 圆角半径以 dp 传入，按屏幕像素密度换算成像素。
    private static GradientDrawable createRoundRectDrawable(Activity activity, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(activity, radiusDp));

        return drawable;
    }

    /**
     * The pressed state uses the same blue at alpha 180 of 255, about 70% opaque, so the button
     * visibly dims while held.
     */
    private static StateListDrawable createButtonStateDrawable(Activity activity, int radiusDp) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createRoundRectDrawable(activity, Color.argb(180, 69, 153, 248), radiusDp));
        // The empty state set matches every state, and a StateListDrawable uses the first entry
        // that matches. This entry must therefore stay after the pressed one, or it would hide it.
        drawable.addState(new int[]{}, createRoundRectDrawable(activity, COLOR_LOGIN_BUTTON, radiusDp));
        return drawable;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 7dp gives 10.5
     * + 0.5 = 11 px. At density 2.75, 44dp gives 121 + 0.5, which truncates to 121 px.
     */
    private static int dp2px(Activity activity, float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 全局注册 Activity 生命周期回调，修复阿里云 SDK 页面的沉浸式显示
     */
    public static void registerLifecycleCallbacks(Activity activity) {
        // Only the first call with a non-null activity registers. Later calls return at once, and
        // a null activity leaves the flag unset, so a later call can still register.
        if (sIsLifecycleRegistered) return;
        if (activity == null) return;

        sIsLifecycleRegistered = true;

        // The listener is registered on the Application, so it sees every activity in the app, not
        // just the caller's. applyFullscreenFix filters them down to SDK pages. The flags are
        // reapplied on create, start and resume, and the remaining callbacks do nothing.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                applyFullscreenFix(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                applyFullscreenFix(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                applyFullscreenFix(activity);
            }

            // -------------------- 以下为空实现 --------------------
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * 修复 SDK 页面窗口的全屏和状态栏显示
     */
    private static void applyFullscreenFix(Activity activity) {
        // The substring match covers any activity whose qualified class name contains the SDK
        // package, subpackages included; all other activities are left untouched.
        String className = activity.getClass().getName();
        // 只处理阿里云认证 SDK 的页面
        if (className.contains("com.mobile.auth.gatewayauth")) {
            // Any exception is caught and logged as a warning, so a failure on one SDK window
            // never escapes the lifecycle callback into the app.
            try {
                Window window = activity.getWindow();

                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lay out under the status bar
                // while keeping insets steady. setSystemUiVisibility replaces all earlier flags on
                // the decor view instead of adding to them.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOptions);

                // 针对刘海屏的处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // SHORT_EDGES lets the window extend into a display cutout on the short screen
                    // edges. The changed attributes only take effect once written back with
                    // setAttributes.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }

                // 由窗口绘制系统栏背景，并使用透明状态栏。
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so that
                // flag is cleared before the transparent color is applied.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } catch (Exception e) {
                Log.w(TAG, "Apply fullscreen fix failed for: " + className, e);
            }
        }
    }
}
