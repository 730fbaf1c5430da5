package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.floatview.FloatView;
import app.res.ViewIds;
import app.webview.WebBridge;
import app.webview.WebViewPool;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends UnityHostTest {
    private static final String URL = "https://game.test/page.html";

    @Test
    public void urlOpensThePageAndItsEventsReachUnity() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        WebActivity activity = startedActivity(WebActivity.class);
        // The bridge's static activity is the page that close requests and Unity callbacks act on.
        assertSame(activity, WebBridge.activity);
        WebView webView = activity.webFragment.webView;
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // The WebView reports the page as it loads.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the client as the WebView would while loading. Each call turns into one Unity
        // message, in call order.
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        assertEquals(2, unityMessages().size());
        // The slashes in the scheme arrive JSON-escaped, as "\/", in the message text.
        assertTrue(unityMessages().get(0).contains("\"scheme\":\"gameweb:\\/\\/callback\""));
        assertTrue(unityMessages().get(0).contains("\"extra\":\"START_LOAD\""));
        assertTrue(unityMessages().get(1).contains("\"extra\":\"PAGE_LOADED\""));

        // The loading bar finishes and gives way to the float view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        FloatView floatView = activity.loadingOverlay.floatView;
        assertTrue(floatView.isAttachedToWindow());

        // A plain page closes on back.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageBackFromTheBackStackKeepsItsWebView() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        WebActivity activity = startedActivity(WebActivity.class);
        WebView webView = activity.webFragment.webView;
        FragmentManager fragments = activity.getFragmentManager();
        // Replacing the container pushes the web fragment onto the back stack. Popping it at 272
        // brings back its view.
        fragments.beginTransaction().replace(res.ViewIds.container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        FrameLayout container = activity.webFragment.rootView.findViewById(ViewIds.CONTAINER);
        // The fragment reattaches the same WebView instance rather than creating one. The empty
        // pool shows that the WebView was not handed back to it.
        assertSame(webView, container.getChildAt(0));
        assertEquals(0, WebViewPool.WEB_VIEW_POOL.size());
    }

    @Test
    public void pageProgressShowsAboveTheWebView() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        WebActivity activity = startedActivity(WebActivity.class);
        FrameLayout container = activity.webFragment.rootView.findViewById(ViewIds.CONTAINER);
        WebView webView = activity.webFragment.webView;
        ProgressBar bar = activity.webFragment.progressBar;
        assertSame(webView, container.getChildAt(0));
        // Children added later draw on top, so the bar at index 1 shows above the WebView at index
        // 0.
        assertSame(bar, container.getChildAt(1));

        // Progress from the chrome client goes straight to the bar. At 100 the bar is hidden with
        // GONE.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theLoadingBarWaitsForThePage() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        WebActivity activity = startedActivity(WebActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With no onPageFinished call, the overlay's animator is paused even after five seconds,
        // and no float view is created.
        assertTrue(activity.loadingOverlay.animator.isPaused());
        assertNull(activity.loadingOverlay.floatView);
    }

    @Test
    public void emptyUrlOpensNothing() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", "");
        // An empty URL starts no activity, so startedActivity returns null.
        assertNull(startedActivity(WebActivity.class));
    }

    @Test
    public void closeFinishesTheOpenPage() {
        // With no page open, close does nothing.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://close", "");

        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        WebActivity activity = startedActivity(WebActivity.class);
        // The close payload is ignored, and the page held by the bridge is finished.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://close", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageOpenedBeforeTheClosedOneIsDestroyedKeepsItsLinkToUnity() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL);
        // The first page is built by hand from its intent, so the test decides when it is
        // destroyed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebActivity> first = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // Close only marks the first page as finishing. The second page then opens while the first
        // still exists.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://close", "");
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", URL + "?next");
        WebActivity second = startedActivity(WebActivity.class);
        // Android destroys the finished page only once the next one is up.
        first.pause().stop().destroy();

        WebView webView = second.webFragment.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL + "?next");
        // Only onPageFinished was called, so Unity gets one message.
        assertEquals(1, unityMessages().size());
        assertTrue(unityMessages().get(0).contains("\"extra\":\"PAGE_LOADED\""));
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://close", "");
        // The close reaches the second page, so the bridge still points at it.
        assertTrue(second.isFinishing());
    }
}
