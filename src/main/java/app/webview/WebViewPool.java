/*
 * Shared pool of reusable WebViews, which WebFragment caps at two, plus a lock that is held while
 * a new one is created.
 */
package app.webview;

import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class WebViewPool {

    public static final LinkedBlockingQueue<WebView> WEB_VIEW_POOL = new LinkedBlockingQueue<>();

    public static final Object POOL_LOCK = new Object();
}
