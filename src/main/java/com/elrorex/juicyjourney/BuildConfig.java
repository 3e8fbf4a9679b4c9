package com.elrorex.juicyjourney;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elrorex.juicyjourney";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2101;
    public static final String VERSION_NAME = "0.21.1";
}
