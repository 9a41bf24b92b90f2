package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity player (com.unity3d.player), a game engine that is not rebuilt: it holds
 * the activity that stands in for the player, and messages sent to the Unity scene are logged, as
 * there is no scene to take them.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "no Unity scene for " + gameObject + "." + method + "(" + message + ")");
    }
}
