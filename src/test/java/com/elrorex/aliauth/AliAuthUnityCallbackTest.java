/*
 * Checks the JSON that AliAuthUnityCallback sends. Argument fields win over extras with the same
 * key, a null msg becomes an empty string, and nothing is sent when the game object is null or the
 * method is empty.
 */
package com.elrorex.aliauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorex.Unity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliAuthUnityCallbackTest {

    @Test
    public void resultFieldsOverrideExtrasOfTheSameName() throws Exception {
        AliAuthUnityCallback.setCallbackGameObject("LoginObject");
        Map<String, Object> extras = new HashMap<>();
        extras.put("succ", true);
        extras.put("code", "extra");
        extras.put("is_cancel", true);

        // The extras succ=true and code=extra are overwritten by false and 700000. is_cancel has
        // no matching argument, so it passes through unchanged.
        AliAuthUnityCallback.sendResult("OnLogin", false, "700000", null, extras);

        JSONObject result = Unity.lastMessage("LoginObject.OnLogin");
        assertEquals(false, result.getBoolean("succ"));
        assertEquals("700000", result.getString("code"));
        assertEquals("", result.getString("msg"));
        assertTrue(result.getBoolean("is_cancel"));
    }

    @Test
    public void emptyTargetSendsNothing() {
        AliAuthUnityCallback.setCallbackGameObject(null);
        AliAuthUnityCallback.sendResult("OnLogin", true, "600000", "ok");
        AliAuthUnityCallback.setCallbackGameObject("LoginObject");
        AliAuthUnityCallback.sendResult("", true, "600000", "ok");

        // Neither of the two calls above may have sent a message.
        assertTrue(Unity.messages().isEmpty());
    }
}
