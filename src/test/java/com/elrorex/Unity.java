package com.elrorex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's side for the tests and the example: the messages UnityPlayer logged, the views a
 * player sees, and the plug-in's statics, which Robolectric keeps from one test to the next.
 */
public final class Unity {
    private Unity() {
    }

    /** Each message the game got, as "gameObject.method json". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Robolectric clears ShadowLog between tests, so this list starts empty in each test and
        // only grows during one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON of the last message, which must have gone to target ("gameObject.method"). */
    public static JSONObject lastMessage(String target) throws Exception {
        List<String> messages = messages();
        // With no message at all this throws IndexOutOfBoundsException instead of an
        // AssertionError.
        String last = messages.get(messages.size() - 1);
        // The space after target keeps "LoginObject.OnLogin" from matching a message to
        // "LoginObject.OnLoginFailed".
        if (!last.startsWith(target + " ")) {
            throw new AssertionError("expected a message to " + target + " but got " + last);
        }
        // Skips the target and its space: for "LoginObject.OnLogin {...}" that is 19 + 1 = 20
        // characters.
        return new JSONObject(last.substring(target.length() + 1));
    }

    /** The view showing exactly label below root, or null. */
    public static View viewShowing(View root, String label) {
        // The whole text must match; a label that only contains the given text is not found.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth first in child order, so the first match in layout order wins when several
            // views show the label.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Works only for static fields, since set is given no instance; a renamed field throws
     * NoSuchFieldException.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
