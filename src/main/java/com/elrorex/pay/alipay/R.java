package com.elrorex.pay.alipay;

public final class R {
    private R() {
    }
}
