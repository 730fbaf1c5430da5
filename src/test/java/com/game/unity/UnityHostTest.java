package com.game.unity;

import android.app.Activity;

import app.device.SdkContext;
import app.webview.WebBridge;
import app.webview.WebViewPool;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.messaging.UnityHub;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity for the tests: an activity as Unity's, the web-view handler registered and Unity's
 * receiving object named, as a game does at start.
 */
public abstract class UnityHostTest {
    protected Activity unityActivity;

    @Before
    public void startAsUnity() throws Exception {
        // A new application each test: the process-wide state starts again, as in a new process.
        SdkContext.appContext = null;
        UnityHub.registry.receivers.clear();
        WebViewPool.WEB_VIEW_POOL.clear();
        WebBridge.activity = null;
        WebBridge.eventListener = null;
        unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unityActivity;
        UnityPlayer.currentContext = unityActivity;
        UnityMessageReceiver.initializeClass("com.game.unity.plugin.AndroidWebView");
        UnityMessageReceiver.initializeUnityObject("GameManager", "OnMessage");
    }

    /** Each message Unity received, as "object.method: message". */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
