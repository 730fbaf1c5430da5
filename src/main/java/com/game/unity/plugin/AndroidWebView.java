/*
 * Serves Unity messages for the "GAME_WEBVIEW" domain and acts only on asynchronous ones;
 * onSyncMessage always returns null. A config message sets up WebBridge, and a url or game message
 * starts WebActivity or WebLandscapeActivity with intent extras. A close message finishes
 * whichever activity is stored in the static WebBridge.activity. Each page start also installs a
 * WebBridge.eventListener that sends page events back to Unity as callback messages, so the page
 * events and the close target both live in static state shared with WebActivity.
 */
package com.game.unity.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;

import com.game.unity.messaging.Message;
import com.game.unity.messaging.UnityMessageHandler;
import com.game.unity.web.WebActivity;
import com.game.unity.web.WebLandscapeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.AppConfig;

import app.device.AppUtils;

import app.webview.PageEvent;
import app.webview.WebBridge;
import app.webview.WebEventListener;

public class AndroidWebView extends UnityMessageHandler {

    private static final String DOMAIN = "GAME_WEBVIEW";

    @Override
    public String domain() {
        return DOMAIN;
    }

    @Override
    public void onAsyncMessage(Message message) {
        switch (message.scheme) {
            case ApiScheme.WEB_CONFIG: {
                // WebBridge.setup is deferred until this thread's message queue has nothing left
                // to do; returning false from queueIdle removes the handler, so setup runs once
                // per config message.
                MessageQueue queue = Looper.myQueue();
                queue.addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        WebBridge.setup(context);
                        return false;
                    }
                });
                break;
            }
            case ApiScheme.WEB_URL: {
                // Empty data is ignored, so no activity starts.
                if (!AppUtils.isEmpty(message.data)) {
                    openWebUrl(message.data);
                }
                break;
            }
            case ApiScheme.WEB_CLOSE: {
                try {
                    // WebBridge.activity is set by WebActivity.onCreate and cleared in its
                    // onDestroy, so it may be null when no page is open; an already finishing or
                    // destroyed activity is left alone, and any exception is printed and
                    // swallowed.
                    Activity activity = WebBridge.activity;
                    if (activity != null && !activity.isFinishing() && !WebBridge.activity.isDestroyed()) {
                        WebBridge.activity.finish();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case ApiScheme.WEB_GAME: {
                if (!AppUtils.isEmpty(message.data)) {
                    AppConfig webConfig;
                    try {
                        // optString yields an empty string for a missing key and optInt yields 0,
                        // so a message without screenType opens landscape; malformed JSON leaves
                        // webConfig null, which openWebGame rejects.
                        webConfig = new AppConfig();
                        JSONObject object = new JSONObject(message.data);
                        webConfig.gameId = object.optString("gameId");
                        webConfig.gameName = object.optString("gameName");
                        webConfig.gameUrl = object.optString("gameUrl");
                        webConfig.html = object.optString("htmlValue");
                        webConfig.screenType = object.optInt("screenType");
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        webConfig = null;
                    }
                    openWebGame(webConfig);
                }
                break;
            }
        }
    }

    @Override
    public Message onSyncMessage(Message message) {
        return null;
    }

    private void openWebUrl(String webUrl) {
        if (AppUtils.isEmpty(webUrl)) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", webUrl);
        // web_game false makes the back key in WebActivity close the page directly instead of
        // asking for confirmation.
        intent.putExtra("web_game", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Assigning the listener replaces any earlier one, so only the latest opened page forwards
        // events; each event becomes a callback message whose data is the page data and whose
        // extra field is the event's enum name.
        WebBridge.eventListener = new WebEventListener() {
            @Override
            public void onEvent(PageEvent event, String data) {
                sendUnityMessage(generateMessage(
                        ApiScheme.WEB_CALLBACK,
                        data,
                        event.name()
                ));
            }
        };
    }

    private void openWebGame(AppConfig webConfig) {
        boolean hasContent = false;
        if (webConfig != null) {
            // Content exists when either field is non-empty; for example an empty gameUrl with
            // non-empty html still opens the game.
            hasContent = !(AppUtils.isEmpty(webConfig.gameUrl) && AppUtils.isEmpty(webConfig.html));
        }
        if (!hasContent) {
            return;
        }
        // Only screenType 1 picks the portrait WebActivity; 0, 2 or any other value picks
        // WebLandscapeActivity.
        final boolean portrait = webConfig.screenType == 1;
        final Class<?> activityClass = portrait ? WebActivity.class : WebLandscapeActivity.class;
        final Intent intent = new Intent(context, activityClass);
        intent.putExtra("game_id", webConfig.gameId);
        intent.putExtra("game_name", webConfig.gameName);
        intent.putExtra("web_url", webConfig.gameUrl);
        intent.putExtra("web_html", webConfig.html);
        // web_game true turns on the exit confirmation dialog in WebActivity.onBackPressed.
        intent.putExtra("web_game", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        WebBridge.eventListener = new WebEventListener() {
            @Override
            public void onEvent(PageEvent event, String data) {
                sendUnityMessage(generateMessage(
                        ApiScheme.WEB_CALLBACK,
                        data,
                        event.name()
                ));
            }
        };
    }

    /**
     * The scheme strings are private, so only the enclosing AndroidWebView can read them, and the
     * private constructor keeps the holder from being instantiated.
     */
    public static class ApiScheme {
        private static final String WEB_CONFIG = "gameweb://config";
        private static final String WEB_URL = "gameweb://url";
        private static final String WEB_CALLBACK = "gameweb://callback";
        private static final String WEB_CLOSE = "gameweb://close";
        private static final String WEB_GAME = "gameweb://game";

        private ApiScheme() {
        }
    }
}
