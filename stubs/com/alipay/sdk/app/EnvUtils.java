package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK (billing, not rebuilt): which Alipay environment payments use. */
public class EnvUtils {
    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }

    private static volatile EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }

    static EnvEnum getEnv() {
        return env;
    }
}
