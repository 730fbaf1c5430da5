/*
 * Tests the WebView clients WebActivity sets up for a game page opened from Unity. They cover
 * links, file chooser results, downloads, popup windows, SSL errors and a crashed renderer.
 * openPage starts the activity through the same GAME_WEBVIEW request Unity sends and takes both
 * clients from the view's shadow. Each test then calls a client callback directly, as the WebView
 * would. nextStarted takes each started intent from the application's shadow in turn.
 */
package com.game.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsidePageTest extends UnityHostTest {
    private WebActivity activity;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void openPage() {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", "https://game.test/");
        activity = startedActivity(WebActivity.class);
        webView = activity.webFragment.webView;
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /**
     * Returns the next started intent not yet read, or null when there is none, so each call moves
     * on by one intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksStayInTheViewOrGoToTheirApp() {
        // True means the client took the link itself. It loads https links into the same view, as
        // the last loaded URL shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, new FakeRequest("https://game.test/next")));
        assertEquals("https://game.test/next", shadowOf(webView).getLastLoadedUrl());

        // No app takes the scheme: nothing starts; a link that is no intent at all gets a toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, new FakeRequest("wallet://pay")));
        assertNull(nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(webView, new FakeRequest("intent:#Intent;S.x;end")));
        assertEquals("The third-party app you opened is not installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo wallet = new ResolveInfo();
        wallet.activityInfo = new ActivityInfo();
        wallet.activityInfo.packageName = "com.wallet";
        wallet.activityInfo.name = "com.wallet.Pay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wallet://pay")), wallet);
        assertTrue(client.shouldOverrideUrlLoading(webView, new FakeRequest("wallet://pay")));
        // The scheme link is sent out as a browsable VIEW intent carrying the URL unchanged. The
        // view keeps the page it had, since the last loaded URL is still the earlier https one.
        Intent started = nextStarted();
        assertEquals("wallet://pay", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://game.test/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsBackTheChosenUris() {
        // Each value the chooser callback received, in order; a cancel shows up as null.
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            // The page's own intent for picking images; the client starts a chooser around it, as
            // the assertion below checks.
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        Uri one = Uri.parse("content://images/1");
        Uri two = Uri.parse("content://images/2");

        assertTrue(chrome.onShowFileChooser(webView, callback, params));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A single picked file comes back as the intent's data and reaches the callback as a
        // one-element array.
        activity.webFragment.onActivityResult(100001, Activity.RESULT_OK, new Intent().setData(one));

        chrome.onShowFileChooser(webView, callback, params);
        Intent several = new Intent().setData(one);
        // When the result carries clip data, every clip item is returned. The data URI is not
        // added on top: the answer is {one, two}, not {one, one, two}.
        several.setClipData(new ClipData("images", new String[] {"image/*"}, new ClipData.Item(one)));
        several.getClipData().addItem(new ClipData.Item(two));
        activity.webFragment.onActivityResult(100001, Activity.RESULT_OK, several);

        chrome.onShowFileChooser(webView, callback, params);
        // A cancelled result still answers the callback, with null.
        activity.webFragment.onActivityResult(100001, Activity.RESULT_CANCELED, null);
        // Answered once: a second result finds no callback.
        activity.webFragment.onActivityResult(100001, Activity.RESULT_OK, new Intent().setData(two));

        // Three answers, not four: the result after the cancel reached no callback.
        assertEquals(3, answers.size());
        assertArrayEquals(new Uri[] {one}, answers.get(0));
        assertArrayEquals(new Uri[] {one, two}, answers.get(1));
        assertNull(answers.get(2));
    }

    @Test
    public void downloadsGoToAnAppThatViewsThem() {
        // The arguments are the URL, user agent, an empty content disposition, the MIME type and
        // the length. The URL ends in .apk while the MIME type says zip, and the assertions below
        // read only the URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://game.test/a.apk", "ua", "", "application/zip", 10);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download URL is handed unchanged to a VIEW intent, for whichever app views it.
        assertEquals("https://game.test/a.apk", view.getDataString());
    }

    @Test
    public void windowOpenGetsAChildViewSetUpLikeTheMainOne() {
        // The transport carries the new view back to the caller inside the message, and the client
        // sets it before returning true.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView child = transport.getWebView();
        // The child view is added inside the opening view and gets the same settings and both
        // clients as the main view.
        assertSame(webView, child.getParent());
        assertTrue(child.getSettings().getJavaScriptEnabled());
        assertTrue(child.getSettings().supportMultipleWindows());
        assertTrue(shadowOf(child).getWebViewClient() != null && shadowOf(child).getWebChromeClient() != null);
    }

    @Test
    public void sslErrorsCancelAndADeadRendererRestartsThePage() {
        boolean[] cancelled = {false};
        // Only cancel is overridden; the untrusted-certificate error makes the client call it, so
        // the load stops.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://game.test/"));
        assertTrue(cancelled[0]);

        // The crash detail is passed as null, so the handling must not need it. True marks the
        // crash as handled. The view leaves its parent, the activity finishes, and a new
        // WebActivity starts with the same URL under web_url.
        assertTrue(client.onRenderProcessGone(webView, null));
        assertNull(webView.getParent());
        assertTrue(activity.isFinishing());
        Intent restarted = nextStarted();
        assertEquals(WebActivity.class.getName(), restarted.getComponent().getClassName());
        assertEquals("https://game.test/", restarted.getStringExtra("web_url"));
    }
}
