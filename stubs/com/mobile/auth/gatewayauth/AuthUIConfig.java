package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone-number auth SDK (a sign-in service): the auth page's settings, each kept
 * under its setter's name without "set"; LoginAuthActivity shows the ones it draws.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    Object get(String key) {
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setDialogWidth(int value) {
            return put("DialogWidth", value);
        }

        public Builder setDialogHeight(int value) {
            return put("DialogHeight", value);
        }

        public Builder setDialogCenterm(boolean value) {
            return put("DialogCenterm", value);
        }

        public Builder setDialogBottom(boolean value) {
            return put("DialogBottom", value);
        }

        public Builder setDialogAlpha(float value) {
            return put("DialogAlpha", value);
        }

        public Builder setTapAuthPageMaskClosePage(boolean value) {
            return put("TapAuthPageMaskClosePage", value);
        }

        public Builder setPageBackgroundDrawable(Drawable value) {
            return put("PageBackgroundDrawable", value);
        }

        public Builder setScreenOrientation(int value) {
            return put("ScreenOrientation", value);
        }

        public Builder setStatusBarHidden(boolean value) {
            return put("StatusBarHidden", value);
        }

        public Builder setStatusBarUIFlag(int value) {
            return put("StatusBarUIFlag", value);
        }

        public Builder setNavText(String value) {
            return put("NavText", value);
        }

        public Builder setNavTextColor(int value) {
            return put("NavTextColor", value);
        }

        public Builder setNavHidden(boolean value) {
            return put("NavHidden", value);
        }

        public Builder setNavReturnHidden(boolean value) {
            return put("NavReturnHidden", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("LogoHidden", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("SloganTextColor", value);
        }

        public Builder setSloganTextSizeDp(int value) {
            return put("SloganTextSizeDp", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("SloganOffsetY", value);
        }

        public Builder setNumberColor(int value) {
            return put("NumberColor", value);
        }

        public Builder setNumberSizeDp(int value) {
            return put("NumberSizeDp", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("NumFieldOffsetY", value);
        }

        public Builder setNumberLayoutGravity(int value) {
            return put("NumberLayoutGravity", value);
        }

        public Builder setLogBtnText(String value) {
            return put("LogBtnText", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("LogBtnTextColor", value);
        }

        public Builder setLogBtnTextSizeDp(int value) {
            return put("LogBtnTextSizeDp", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("LogBtnWidth", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("LogBtnHeight", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("LogBtnOffsetY", value);
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            return put("LogBtnBackgroundDrawable", value);
        }

        public Builder setLogBtnBgStateListDrawable(Drawable value) {
            return put("LogBtnBgStateListDrawable", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("SwitchAccHidden", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("PrivacyState", value);
        }

        public Builder setCheckboxHidden(boolean value) {
            return put("CheckboxHidden", value);
        }

        public Builder setCheckBoxWidth(int value) {
            return put("CheckBoxWidth", value);
        }

        public Builder setCheckBoxHeight(int value) {
            return put("CheckBoxHeight", value);
        }

        public Builder setCheckBoxMarginTop(int value) {
            return put("CheckBoxMarginTop", value);
        }

        public Builder setPrivacyTextSizeDp(int value) {
            return put("PrivacyTextSizeDp", value);
        }

        public Builder setPrivacyOffsetY(int value) {
            return put("PrivacyOffsetY", value);
        }

        public Builder setPrivacyMargin(int value) {
            return put("PrivacyMargin", value);
        }

        public Builder setProtocolGravity(int value) {
            return put("ProtocolGravity", value);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[] {name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[] {name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", new int[] {baseColor, linkColor});
        }

        public Builder setPrivacyOneColor(int value) {
            return put("PrivacyOneColor", value);
        }

        public Builder setPrivacyTwoColor(int value) {
            return put("PrivacyTwoColor", value);
        }

        public Builder setPrivacyOperatorColor(int value) {
            return put("PrivacyOperatorColor", value);
        }

        public Builder setPrivacyBefore(String value) {
            return put("PrivacyBefore", value);
        }

        public Builder setPrivacyEnd(String value) {
            return put("PrivacyEnd", value);
        }

        public Builder setPrivacyConectTexts(String[] value) {
            return put("PrivacyConectTexts", value);
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return put("VendorPrivacyPrefix", value);
        }

        public Builder setVendorPrivacySuffix(String value) {
            return put("VendorPrivacySuffix", value);
        }

        public Builder protocolLineSpaceDp(int value) {
            return put("ProtocolLineSpaceDp", value);
        }

        public Builder setWebNavColor(int value) {
            return put("WebNavColor", value);
        }

        public Builder setWebNavTextColor(int value) {
            return put("WebNavTextColor", value);
        }

        public Builder setWebNavTextSizeDp(int value) {
            return put("WebNavTextSizeDp", value);
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value) {
            return put("PrivacyAlertIsNeedShow", value);
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) {
            return put("PrivacyAlertIsNeedAutoLogin", value);
        }

        public Builder setPrivacyAlertMaskIsNeedShow(boolean value) {
            return put("PrivacyAlertMaskIsNeedShow", value);
        }

        public Builder setTapPrivacyAlertMaskCloseAlert(boolean value) {
            return put("TapPrivacyAlertMaskCloseAlert", value);
        }

        public Builder setPrivacyAlertMaskColor(int value) {
            return put("PrivacyAlertMaskColor", value);
        }

        public Builder setPrivacyAlertMaskAlpha(float value) {
            return put("PrivacyAlertMaskAlpha", value);
        }

        public Builder setPrivacyAlertWidth(int value) {
            return put("PrivacyAlertWidth", value);
        }

        public Builder setPrivacyAlertHeight(int value) {
            return put("PrivacyAlertHeight", value);
        }

        public Builder setPrivacyAlertAlignment(int value) {
            return put("PrivacyAlertAlignment", value);
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value) {
            return put("PrivacyAlertCornerRadiusArray", value);
        }

        public Builder setPrivacyAlertBackgroundColor(int value) {
            return put("PrivacyAlertBackgroundColor", value);
        }

        public Builder setPrivacyAlertTitleBackgroundColor(int value) {
            return put("PrivacyAlertTitleBackgroundColor", value);
        }

        public Builder setPrivacyAlertContentBackgroundColor(int value) {
            return put("PrivacyAlertContentBackgroundColor", value);
        }

        public Builder setPrivacyAlertTitleContent(String value) {
            return put("PrivacyAlertTitleContent", value);
        }

        public Builder setPrivacyAlertTitleColor(int value) {
            return put("PrivacyAlertTitleColor", value);
        }

        public Builder setPrivacyAlertTitleTextSize(int value) {
            return put("PrivacyAlertTitleTextSize", value);
        }

        public Builder setPrivacyAlertTitleAlignment(int value) {
            return put("PrivacyAlertTitleAlignment", value);
        }

        public Builder setPrivacyAlertTitleOffsetY(int value) {
            return put("PrivacyAlertTitleOffsetY", value);
        }

        public Builder setPrivacyAlertContentTextSize(int value) {
            return put("PrivacyAlertContentTextSize", value);
        }

        public Builder setPrivacyAlertContentColor(int value) {
            return put("PrivacyAlertContentColor", value);
        }

        public Builder setPrivacyAlertContentBaseColor(int value) {
            return put("PrivacyAlertContentBaseColor", value);
        }

        public Builder setPrivacyAlertOneColor(int value) {
            return put("PrivacyAlertOneColor", value);
        }

        public Builder setPrivacyAlertTwoColor(int value) {
            return put("PrivacyAlertTwoColor", value);
        }

        public Builder setPrivacyAlertOperatorColor(int value) {
            return put("PrivacyAlertOperatorColor", value);
        }

        public Builder setPrivacyAlertContentAlignment(int value) {
            return put("PrivacyAlertContentAlignment", value);
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value) {
            return put("PrivacyAlertContentHorizontalMargin", value);
        }

        public Builder setPrivacyAlertContentVerticalMargin(int value) {
            return put("PrivacyAlertContentVerticalMargin", value);
        }

        public Builder privacyAlertProtocolLineSpaceDp(int value) {
            return put("PrivacyAlertProtocolLineSpaceDp", value);
        }

        public Builder setPrivacyAlertBefore(String value) {
            return put("PrivacyAlertBefore", value);
        }

        public Builder setPrivacyAlertEnd(String value) {
            return put("PrivacyAlertEnd", value);
        }

        public Builder setPrivacyAlertBtnContent(String value) {
            return put("PrivacyAlertBtnContent", value);
        }

        public Builder setPrivacyAlertBtnTextColor(int value) {
            return put("PrivacyAlertBtnTextColor", value);
        }

        public Builder setPrivacyAlertBtnTextSize(int value) {
            return put("PrivacyAlertBtnTextSize", value);
        }

        public Builder setPrivacyAlertBtnWidth(int value) {
            return put("PrivacyAlertBtnWidth", value);
        }

        public Builder setPrivacyAlertBtnHeigth(int value) {
            return put("PrivacyAlertBtnHeigth", value);
        }

        public Builder setPrivacyAlertBtnOffsetY(int value) {
            return put("PrivacyAlertBtnOffsetY", value);
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) {
            return put("PrivacyAlertBtnBackgroundImgDrawable", value);
        }

        public Builder setPrivacyAlertBtnBgStateListDrawable(Drawable value) {
            return put("PrivacyAlertBtnBgStateListDrawable", value);
        }

        public Builder setPrivacyAlertCloseBtnShow(boolean value) {
            return put("PrivacyAlertCloseBtnShow", value);
        }

        public Builder setPackageName(String value) {
            return put("PackageName", value);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
