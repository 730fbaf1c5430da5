package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which no registry serves. Unity sets the current
 * activity and context when it loads the plug-in; here the host (the example or a test) sets them.
 * UnitySendMessage logs each message that Unity would receive, with its object and method.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static Context currentContext;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
