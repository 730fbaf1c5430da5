/*
 * Tests the Unity message bridge. initializeClass creates a handler from its class name and
 * registers it in UnityHub under its domain. Async requests lead to messages sent to the Unity
 * object named in UnityHostTest, and sync requests return the handler's reply as a Message string.
 * EchoHandler is the test's own handler: it echoes async messages back and upper-cases sync ones.
 * Further tests cover an unknown class, an unknown domain, a throwing handler, and a config
 * request that readies a pooled WebView only once the main looper goes idle.
 */
package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.webview.WebViewPool;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.messaging.Message;
import com.game.unity.messaging.UnityHub;
import com.game.unity.messaging.UnityMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest extends UnityHostTest {

    /** A handler of the test's own that replies to sync messages, or throws on "fail". */
    public static class EchoHandler extends UnityMessageHandler {
        @Override
        public String domain() {
            return "ECHO";
        }

        @Override
        public Message onSyncMessage(Message message) {
            if ("fail".equals(message.scheme)) {
                throw new IllegalStateException("fail");
            }
            // The reply keeps the scheme and upper-cases the data. As the expected reply below
            // shows, generateMessage fills in this handler's domain and an empty extra.
            return generateMessage(message.scheme, message.data.toUpperCase());
        }

        @Override
        public void onAsyncMessage(Message message) {
            // The incoming scheme, data and extra are sent back to Unity unchanged.
            sendUnityMessage(generateMessage(message.scheme, message.data, message.extra));
        }
    }

    @Test
    public void handlerRegistersUnderItsDomainAndTalksToUnity() throws Exception {
        UnityMessageReceiver.initializeClass(EchoHandler.class.getName());
        assertTrue(UnityHub.registry.receivers.containsKey("ECHO"));

        UnityMessageReceiver.onRequestAsync("ECHO", "echo://ping", "hello");
        // Messages to Unity are read from the UnityPlayer log, each as "GameManager.OnMessage: "
        // followed by the message JSON.
        assertEquals(1, unityMessages().size());
        assertTrue(unityMessages().get(0).startsWith("GameManager.OnMessage: {"));
        assertTrue(unityMessages().get(0).contains("\"data\":\"hello\""));

        String reply = UnityMessageReceiver.onRequestSync("ECHO", "echo://up", "abc");
        // The sync reply is exactly the string form of the handler's reply Message.
        assertEquals(new Message("ECHO", "echo://up", "ABC", "").toString(), reply);
    }

    @Test
    public void unknownClassDomainAndFailingHandler() throws Exception {
        Exception e = assertThrows(Exception.class, () -> UnityMessageReceiver.initializeClass("no.such.Handler"));
        // The exception carries the requested class name in its message.
        assertEquals("Not supported className(no.such.Handler)", e.getMessage());

        UnityMessageReceiver.initializeClass(EchoHandler.class.getName());
        // An unknown domain gives an empty string for a sync request, and an async request sends
        // nothing to Unity.
        assertEquals("", UnityMessageReceiver.onRequestSync("NONE", "x", "y"));
        UnityMessageReceiver.onRequestAsync("NONE", "x", "y");
        assertTrue(unityMessages().isEmpty());
        // A handler that throws gives null rather than the empty string of an unknown domain, so
        // the two cases can be told apart.
        assertNull(UnityMessageReceiver.onRequestSync("ECHO", "fail", "y"));
        // The web-view handler has no sync reply.
        assertNull(UnityMessageReceiver.onRequestSync("GAME_WEBVIEW", "gameweb://url", "y"));
    }

    @Test
    public void configReadiesAPooledWebViewWhenTheLooperIsIdle() {
        // The config request alone leaves the pool empty; the view is only made later, on the main
        // looper.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://config", "");
        assertTrue(WebViewPool.WEB_VIEW_POOL.isEmpty());
        // Robolectric's looper runs idle handlers only after a message, as a busy main thread has.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The pooled view comes with JavaScript, DOM storage and multiple windows switched on.
        WebView view = WebViewPool.WEB_VIEW_POOL.peek();
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        assertTrue(view.getSettings().supportMultipleWindows());
    }
}
