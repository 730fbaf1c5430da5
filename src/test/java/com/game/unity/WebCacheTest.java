/*
 * Starts a local HTTP server on a port the system picks, which counts requests and answers every
 * path with "body of <path>" and a 600-second cache header. It marks the Robolectric network as
 * validated and opens a WebActivity on the server's index page through the same request entry
 * Unity uses. Each test then hands requests straight to the page's
 * WebViewClient.shouldInterceptRequest and checks both the response and the server's hit count.
 * The tests expect listed asset types to be fetched once and then answered from a cache, and only
 * cached entries to be answered while offline. Video, unlisted and extensionless requests are
 * expected to return null, leaving them to the WebView.
 */
package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.device.NetworkStateHolder;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class WebCacheTest extends UnityHostTest {
    /**
     * Counts the requests the server handled. It is atomic because the handler runs on the
     * server's own thread, not the test thread.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;
    private WebView webView;

    @Before
    public void serveAssetsAndOpenAPage() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The test expects ISO-8859-1 as the response encoding, but text/javascript as the
            // MIME type for app.js. So the MIME type it sees follows the path's extension, not
            // this header.
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
            // This value is expected back unchanged, under the lower-case key "cache-control".
            exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
            // A fixed length lets the client know where the body ends and read it to its end.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The trailing slash lets load() append bare paths such as "app.js".
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The device is online: its network is validated.
        ConnectivityManager connectivity = NetworkStateHolder.networkState.connectivityManager;
        // Without the validated capability on the active network, the page would not count as
        // online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        // The page has to be open before any test, because the interception under test lives in
        // its WebView's client.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", base + "index.html");
        webView = startedActivity(WebActivity.class).webFragment.webView;
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private WebResourceResponse load(String path) {
        // Calls the client directly, as the WebView would for a sub-resource of the page. It
        // returns null when the WebView should fetch the resource itself.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new FakeRequest(base + path));
    }

    private static String text(WebResourceResponse response) throws Exception {
        // Reading the stream to its end is what completes a cache entry, as the offline test
        // relies on. The bodies are ASCII, so ISO-8859-1 yields the same text as the server wrote.
        return new String(response.getData().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void assetsAreServedOnceThenFromTheCache() throws Exception {
        WebResourceResponse first = load("app.js");
        assertEquals("body of /app.js", text(first));
        assertEquals("text/javascript", first.getMimeType());
        assertEquals("ISO-8859-1", first.getEncoding());
        assertEquals(200, first.getStatusCode());
        assertEquals("OK", first.getReasonPhrase());
        assertEquals("max-age=600", first.getResponseHeaders().get("cache-control"));

        // The second load of the same path comes from the cache, so the hit count stays at 1.
        assertEquals("body of /app.js", text(load("app.js")));
        assertEquals(1, hits.get());
    }

    @Test
    public void offlineOnlyTheCacheAnswers() throws Exception {
        // The WebView reads each body to its end, which completes the cache entry.
        text(load("style.css"));
        ConnectivityManager connectivity = NetworkStateHolder.networkState.connectivityManager;
        // Marks the default network inactive so the device looks offline. The next two loads must
        // not reach the server.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertEquals("body of /style.css", text(load("style.css")));
        // logo.png was never cached, so offline the client gives it up to the WebView.
        assertNull(load("logo.png"));
        assertEquals(1, hits.get());
        // Puts the device back online so later code sees a connected network.
        shadowOf(connectivity).setDefaultNetworkActive(true);
    }

    @Test
    public void videoUnlistedAndExtensionlessRequestsAreLeftToTheWebView() {
        // The .mp4 video, the unlisted .bin type and the extensionless API path all return null.
        // None of them reaches the server.
        assertNull(load("movie.mp4"));
        assertNull(load("data.bin"));
        assertNull(load("api/list"));
        assertEquals(0, hits.get());
    }
}
