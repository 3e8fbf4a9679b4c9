package com.elrorex.pay.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrorex.Unity;
import com.elrorex.juicyjourney.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatPayUnityBridgeTest {
    private static final String APP_ID = "wx0123456789abcdef";

    @Before
    public void startUnity() throws Exception {
        // A fresh process for each test: no WeChat API and no Unity targets yet.
        Unity.setStatic(WechatPayUnityBridge.class, "api", null);
        Unity.setStatic(WechatPayUnityBridge.class, "unityObjName", null);
        Unity.setStatic(WechatPayUnityBridge.class, "failedMethod", null);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void weChatMissingAgain() {
        WXAPIFactory.setWeChatForTest(false, 0, null);
    }

    @Test
    public void initCreatesTheApi() {
        WechatPayUnityBridge.init(APP_ID, "PayObject", "OnWxPaid", "OnWxFailed");

        // Without init, an empty app id could make no API.
        assertNotNull(WechatPayUnityBridge.getApi(""));
    }

    @Test
    public void payWithoutWeChatReportsNotInstalled() throws Exception {
        WechatPayUnityBridge.init(APP_ID, "PayObject", "OnWxPaid", "OnWxFailed");
        // Without setWeChatForTest, WeChat counts as not installed, so pay reports -3.
        payAll();

        JSONObject result = Unity.lastMessage("PayObject.OnWxFailed");
        assertFalse(result.getBoolean("succ"));
        assertEquals("-3", result.getString("code"));
        assertEquals("wechat not installed", result.getString("err"));
    }

    @Test
    public void payRejectsMissingApiAndEmptyFields() throws Exception {
        // Before init there is no API and no target names, so the failure goes to null.null, with
        // err wechat api init failed.
        WechatPayUnityBridge.pay("", "p", "pp", "Sign=WXPay", "n", "1700000000", "s");
        assertEquals("wechat api init failed", Unity.lastMessage("null.null").getString("err"));

        WXAPIFactory.setWeChatForTest(true, 0, null);
        WechatPayUnityBridge.init(APP_ID, "PayObject", "OnWxPaid", "OnWxFailed");
        // An empty third field is refused with -1 before WeChat is asked, so no activity is
        // started.
        WechatPayUnityBridge.pay(APP_ID, "p", "", "Sign=WXPay", "n", "1700000000", "s");
        JSONObject result = Unity.lastMessage("PayObject.OnWxFailed");
        assertEquals("-1", result.getString("code"));
        assertEquals("invalid pay request", result.getString("err"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidAnswerComesBackThroughEntryActivity() throws Exception {
        // With WeChat present and ERR_OK, paying starts WXPayEntryActivity carrying a success
        // answer.
        WXAPIFactory.setWeChatForTest(true, BaseResp.ErrCode.ERR_OK, null);
        WechatPayUnityBridge.init(APP_ID, "PayObject", "OnWxPaid", "OnWxFailed");
        payAll();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity runs onCreate, which hands the intent to the API and so reaches
        // handlePayResp. The activity must then be finishing.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();

        JSONObject result = Unity.lastMessage("PayObject.OnWxPaid");
        assertTrue(result.getBoolean("succ"));
        assertEquals("0", result.getString("code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void failedAndEmptyAnswersGoToFailedMethod() throws Exception {
        WechatPayUnityBridge.init(APP_ID, "PayObject", "OnWxPaid", "OnWxFailed");
        BaseResp cancelled = new BaseResp();
        // errCode -2 and its errStr are forwarded as code and err to the failed method.
        cancelled.errCode = -2;
        cancelled.errStr = "user cancelled";

        WechatPayUnityBridge.handlePayResp(cancelled);
        JSONObject result = Unity.lastMessage("PayObject.OnWxFailed");
        assertEquals("-2", result.getString("code"));
        assertEquals("user cancelled", result.getString("err"));

        // A null answer still reaches the failed method, with err empty response.
        WechatPayUnityBridge.handlePayResp(null);
        assertEquals("empty response", Unity.lastMessage("PayObject.OnWxFailed").getString("err"));
    }

    /**
     * Fills all seven pay fields with non-empty values, unlike payRejectsMissingApiAndEmptyFields,
     * so these calls are not refused as an invalid pay request.
     */
    private static void payAll() {
        WechatPayUnityBridge.pay(APP_ID, "1900000109", "wx2014102720093955", "Sign=WXPay",
                "5K8264ILTKCH16CQ", "1412000000", "C380BEC2BFD727A4");
    }
}
