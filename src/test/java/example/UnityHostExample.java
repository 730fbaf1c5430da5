package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebBridge;
import app.webview.WebViewPool;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;
import com.game.unity.web.WebLandscapeActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity, which loads the plug-in: run with {@code mvn -q test -Dtest=UnityHostExample}.
 * Android's part is Robolectric's: the main looper runs, each started activity is created from its
 * intent, and the WebView reports page start and finish through its client.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int received;

    @Test
    public void playUnity() throws Exception {
        // Unity's own activity, as the engine sets it when the game starts.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unity;
        UnityPlayer.currentContext = unity;

        UnityMessageReceiver.initializeClass("com.game.unity.plugin.AndroidWebView");
        UnityMessageReceiver.initializeUnityObject("WebViewManager", "OnAndroidMessage");

        send("gameweb://config", "");
        // The main looper goes idle after its next message, and the idle handler readies a WebView.
        new Handler(Looper.getMainLooper()).post(() -> { });
        runLooper(0);
        System.out.println("  WebViews ready in the pool: " + WebViewPool.WEB_VIEW_POOL.size());

        WebActivity page = send("gameweb://url", "https://example.com/news.html");
        send("gameweb://game", "{\"gameId\":\"42\",\"gameName\":\"Cards\",\"screenType\":2,"
                + "\"htmlValue\":\"%3Chtml%3E%3Cbody%3ECards%3C%2Fbody%3E%3C%2Fhtml%3E\"}");
        send("gameweb://close", "");
        System.out.println("page still open: " + !page.isFinishing());
    }

    /** Sends one request as Unity does, then lets Android run and prints what came of it. */
    private WebActivity send(String scheme, String data) {
        System.out.println("Unity -> " + scheme + " " + data);
        Activity open = WebBridge.activity;
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", scheme, data);
        WebActivity opened = null;
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            Class<? extends WebActivity> type = intent.getComponent().getClassName()
                    .equals(WebLandscapeActivity.class.getName()) ? WebLandscapeActivity.class : WebActivity.class;
            opened = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("  opened " + type.getSimpleName() + " with " + intent.getExtras());
            WebView webView = opened.webFragment.webView;
            WebViewClient client = shadowOf(webView).getWebViewClient();
            String url = shadowOf(webView).getLastLoadedUrl();
            client.onPageStarted(webView, url, null);
            client.onPageFinished(webView, url);
        }
        if (open != null && open.isFinishing()) {
            System.out.println("  closed " + open.getClass().getSimpleName());
        }
        runLooper(3000);
        return opened;
    }

    private void runLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        var messages = ShadowLog.getLogsForTag("UnityPlayer");
        for (; received < messages.size(); received++) {
            System.out.println("  Unity received " + messages.get(received).msg);
        }
    }
}
