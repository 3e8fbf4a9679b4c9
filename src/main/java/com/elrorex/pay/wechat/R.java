package com.elrorex.pay.wechat;

public final class R {
    private R() {
    }
}
