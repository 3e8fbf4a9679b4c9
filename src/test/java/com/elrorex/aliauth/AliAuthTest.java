/*
 * Tests the phone-number sign-in plug-in the way Unity would drive it. Init, AccelerateLoginPage
 * and Login are called, and LoginAuthActivity is built from the intent Login started. The page's
 * buttons, back key and token listener are then exercised, and Unity.lastMessage reads the JSON
 * posted to LoginObject. Codes checked are 600000 for success, 700000 for cancel and 700001 for a
 * change of login method. startUnity resets the plug-in's statics first, because Robolectric keeps
 * them from one test to the next.
 */
package com.elrorex.aliauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrorex.Unity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AliAuthTest {
    /**
     * Every login answer goes here: the game object given to Init plus the method that login
     * passes to Login.
     */
    private static final String LOGIN = "LoginObject.OnLogin";

    @Before
    public void startUnity() throws Exception {
        // A fresh process for each test: no cached activity, no lifecycle registration yet.
        Unity.setStatic(AliAuth.class, "sActivity", null);
        Unity.setStatic(AliAuthUiFactory.class, "sIsLifecycleRegistered", false);
        // Init and Login need a current activity. initWithoutActivityAnswers600025 clears it to
        // test the missing case.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initAnswersSuccess() throws Exception {
        AliAuth.Init("sdk-info", "LoginObject", "OnInit");

        JSONObject init = Unity.lastMessage("LoginObject.OnInit");
        assertTrue(init.getBoolean("succ"));
        assertEquals("600000", init.getString("code"));
    }

    @Test
    public void initWithoutActivityAnswers600025() throws Exception {
        // With no activity, Init must still answer, with succ false and code 600025.
        UnityPlayer.currentActivity = null;

        AliAuth.Init("sdk-info", "LoginObject", "OnInit");

        JSONObject init = Unity.lastMessage("LoginObject.OnInit");
        assertFalse(init.getBoolean("succ"));
        assertEquals("600025", init.getString("code"));
    }

    @Test
    public void accelerateLoginPageSendsPreLoginAnswer() throws Exception {
        AliAuth.Init("sdk-info", "LoginObject", "OnInit");
        AliAuth.AccelerateLoginPage("OnAccelerate");

        JSONObject answer = Unity.lastMessage("LoginObject.OnAccelerate");
        assertTrue(answer.getBoolean("succ"));
        assertEquals("600000", answer.getString("code"));
    }

    @Test
    public void preLoginFailureSendsItsTwoStrings() throws Exception {
        // An empty SDK info makes the pre-login fail. The test checks that both its code 600017
        // and its message reach the game unchanged.
        AliAuth.Init("", "LoginObject", "OnInit");
        AliAuth.AccelerateLoginPage("OnAccelerate");

        JSONObject answer = Unity.lastMessage("LoginObject.OnAccelerate");
        assertFalse(answer.getBoolean("succ"));
        assertEquals("600017", answer.getString("code"));
        assertEquals("SDK info is not set", answer.getString("msg"));
    }

    @Test
    public void loginButtonSendsTokenAndClosesPage() throws Exception {
        // With customLayout 1 the page shows the 账号登录 row; with 0 it does not, as
        // rowButtonsReportOtherLoginMethods checks.
        Activity page = login(1).get();
        assertNotNull(Unity.viewShowing(page.getWindow().getDecorView(), "账号登录"));

        // The main button must send code 600000 with a non-empty token and close the page.
        Unity.viewShowing(page.getWindow().getDecorView(), "本机号码一键登录").performClick();

        JSONObject result = Unity.lastMessage(LOGIN);
        assertTrue(result.getBoolean("succ"));
        assertEquals("600000", result.getString("code"));
        assertFalse(result.getString("token").isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void rowButtonsReportOtherLoginMethods() throws Exception {
        Activity page = login(0).get();
        View decor = page.getWindow().getDecorView();
        assertNull(Unity.viewShowing(decor, "账号登录"));
        // Layout 0 still draws the 手机验证码登录 row, with the phone placeholder icon.
        assertPlaceholderIcon(decor, "手机验证码登录", R.drawable.icon_btn_phone);

        // A row button answers 700001 with is_change and a login_method naming the row, then
        // closes the page.
        clickRowButton(decor, "手机验证码登录");
        JSONObject sms = Unity.lastMessage(LOGIN);
        assertEquals("700001", sms.getString("code"));
        assertTrue(sms.getBoolean("is_change"));
        assertEquals("login-method-sms", sms.getString("login_method"));
        assertTrue(page.isFinishing());

        // A second login is needed because the first page is already finishing. Layout 1 adds the
        // 账号登录 row, which reports login-method-preview.
        decor = login(1).get().getWindow().getDecorView();
        assertPlaceholderIcon(decor, "账号登录", R.drawable.icon_btn_elrorex);
        clickRowButton(decor, "账号登录");
        assertEquals("login-method-preview", Unity.lastMessage(LOGIN).getString("login_method"));
    }

    @Test
    public void backSendsCancelAndClosesPage() throws Exception {
        Activity page = login(1).get();

        // Back counts as a cancel: succ false, is_cancel true and code 700000, and the page
        // closes.
        page.onBackPressed();

        JSONObject result = Unity.lastMessage(LOGIN);
        assertFalse(result.getBoolean("succ"));
        assertTrue(result.getBoolean("is_cancel"));
        assertEquals("700000", result.getString("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void sdkPagesAreDrawnEdgeToEdge() throws Exception {
        // The SDK page must draw under the status bar. That means the layout-fullscreen and
        // layout-stable UI flags, short-edges cutout mode, system bar backgrounds drawn,
        // translucent status off and a transparent status colour.
        ActivityController<LoginAuthActivity> controller = login(1);
        Window window = controller.get().getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        assertEquals(flags, window.getDecorView().getSystemUiVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());

        // Flags the page loses are set again when it comes back to the front.
        window.getDecorView().setSystemUiVisibility(0);
        // Pausing and then resuming stands for the page coming back to the front. The cleared
        // flags must be set again on resume.
        controller.pause().resume();
        assertEquals(flags, window.getDecorView().getSystemUiVisibility());

        // Other activities are left as they are.
        Window other = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // A plain activity keeps visibility 0, so the flags apply only to the SDK page.
        assertEquals(0, other.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void pageEventsSendNothingAndKeepPage() throws Exception {
        Activity page = login(1).get();
        // Message count before the events; the events below must add none.
        int sent = Unity.messages().size();

        // 600001 and 700002 through 700009 are neither forwarded to the game nor allowed to close
        // the page.
        tokenListener().onTokenSuccess("{\"code\":\"600001\"}");
        for (int code = 700002; code <= 700009; code++) {
            tokenListener().onTokenFailed("{\"code\":\"" + code + "\"}");
        }

        assertEquals(sent, Unity.messages().size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void sdkChangeCodeIsReportedAsSmsButton() throws Exception {
        Activity page = login(1).get();

        // 700001 coming from the SDK is reported the same way as tapping the 手机验证码登录 row.
        tokenListener().onTokenFailed("{\"code\":\"700001\",\"msg\":\"switch\"}");

        JSONObject result = Unity.lastMessage(LOGIN);
        assertTrue(result.getBoolean("is_change"));
        assertEquals("login-method-sms", result.getString("login_method"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherFailuresAreSentAndClosePage() throws Exception {
        Activity page = login(1).get();

        // Any other failure is forwarded with its own code and msg, and closes the page.
        tokenListener().onTokenFailed("{\"code\":\"600011\",\"msg\":\"no token\"}");
        JSONObject failure = Unity.lastMessage(LOGIN);
        assertFalse(failure.getBoolean("succ"));
        assertEquals("600011", failure.getString("code"));
        assertEquals("no token", failure.getString("msg"));
        assertTrue(page.isFinishing());

        // Text that is not JSON still produces an answer, with code 600010.
        tokenListener().onTokenFailed("not json");
        assertEquals("600010", Unity.lastMessage(LOGIN).getString("code"));
    }

    /**
     * Calls Init and then Login. Robolectric only records the activity Login starts, so it is
     * built here from that intent, and setup runs it up to resumed. If Login starts nothing, the
     * intent is null.
     */
    private static ActivityController<LoginAuthActivity> login(int customLayout) {
        AliAuth.Init("sdk-info", "LoginObject", "OnInit");
        AliAuth.Login("OnLogin", customLayout);
        return Robolectric.buildActivity(LoginAuthActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /**
     * Reads the listener AliAuth keeps in a private static field, so tests can play SDK callbacks
     * directly.
     */
    private static TokenResultListener tokenListener() throws Exception {
        Field field = AliAuth.class.getDeclaredField("sTokenResultListener");
        field.setAccessible(true);
        return (TokenResultListener) field.get(null);
    }

    /**
     * The label's parent is the clickable row, so the click goes there and not to the text.
     */
    private static void clickRowButton(View decor, String label) {
        ((View) Unity.viewShowing(decor, label).getParent()).performClick();
    }

    /**
     * Each row is a ViewGroup whose first child is its icon. getCreatedFromResId tells which
     * drawable resource the icon was loaded from.
     */
    private static void assertPlaceholderIcon(View decor, String label, int icon) {
        ViewGroup button = (ViewGroup) Unity.viewShowing(decor, label).getParent();
        ImageView image = (ImageView) button.getChildAt(0);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
