package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): the host sets
 * currentActivity, and each message the game would receive is written to the Android log under
 * the tag "Unity", as one line "gameObject.method message".
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    /**
     * This only logs, unlike Unity, which calls the named method on the game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
