package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Android's part in a web request: the activity the handler started is created from its
     * intent and the main looper runs; null when nothing was started.
     */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
