/*
 * Receives WeChat's payment answer. onCreate takes the IWXAPI from WechatPayUnityBridge.getApi and
 * gives it the incoming intent, and onNewIntent does the same for later intents. handleIntent then
 * calls onResp, which forwards the answer to the bridge and closes the page.
 */
package com.elrorex.juicyjourney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrorex.pay.wechat.WechatPayUnityBridge;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity to hand back a payment's answer; the answer goes to
 * WechatPayUnityBridge.handlePayResp and the activity finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * This is static, so one setAppID call is shared by every instance. It must come before WeChat
     * starts this activity, because onCreate reads it.
     */
    private static String appId;

    private IWXAPI api;

    public static void setAppID(String id) {
        appId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is only made here, so onNewIntent depends on onCreate having run first.
        api = WechatPayUnityBridge.getApi(appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest answer when this same instance receives another
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayUnityBridge.handlePayResp(resp);
        finish();
    }
}
