package com.elrorex.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.elrorex.Unity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayUnityBridgeTest {
    private static final String ORDER = "app_id=2021000000000000&biz_content=order-1";

    @Before
    public void startUnity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unpaidAgain() {
        PayTask.answerForTest("6001", "user left without paying");
    }

    @Test
    public void unpaidOrderIsPostedToFailedMethodAsCancelled() throws Exception {
        AlipayUnityBridge.pay(ORDER, true, "PayObject", "OnPaid", "OnPayFailed");

        awaitPost();
        // Nothing reaches the game until the main looper runs the posted result.
        assertTrue(Unity.messages().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = Unity.lastMessage("PayObject.OnPayFailed");
        assertFalse(result.getBoolean("succ"));
        assertEquals("6001", result.getString("code"));
        assertEquals("cancelled", result.getString("err"));
    }

    @Test
    public void sdkVersionComesFromSdk() {
        assertEquals(PayTask.VERSION, AlipayUnityBridge.getSdkVersion());
    }

    @Test
    public void status9000GoesToSuccessMethodWithRawResult() throws Exception {
        PayTask.answerForTest("9000", "paid");

        JSONObject result = pay("PayObject.OnPaid");

        assertTrue(result.getBoolean("succ"));
        assertEquals("9000", result.getString("code"));
        assertEquals("paid", result.getString("err"));
        // raw carries the SDK's result text, which includes resultStatus=9000.
        assertTrue(result.getString("raw").contains("resultStatus=9000"));
    }

    @Test
    public void otherStatusCarriesTheMemo() throws Exception {
        PayTask.answerForTest("4000", "system error");

        JSONObject result = pay("PayObject.OnPayFailed");

        assertEquals("4000", result.getString("code"));
        assertEquals("system error", result.getString("err"));
    }

    @Test
    public void emptyOrderNeverReachesSdk() throws Exception {
        PayTask.answerForTest("9000", "paid");

        AlipayUnityBridge.pay("", false, "PayObject", "OnPaid", "OnPayFailed");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Unity.messages().size());
        assertEquals("invalid_order_info", Unity.lastMessage("PayObject.OnPayFailed").getString("code"));
    }

    private static JSONObject pay(String target) throws Exception {
        AlipayUnityBridge.pay(ORDER, false, "PayObject", "OnPaid", "OnPayFailed");
        awaitPost();
        shadowOf(Looper.getMainLooper()).idle();
        return Unity.lastMessage(target);
    }

    /** Waits until the payment thread has posted its result to the main looper. */
    private static void awaitPost() throws InterruptedException {
        // Polls every 10 ms, for at most 10 s, while the looper is still idle. On time-out it just
        // returns, and the later message checks fail.
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }
}
