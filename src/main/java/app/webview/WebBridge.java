package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

/**
 * Process-wide link between Unity's handler and the open web activity.
 */
public abstract class WebBridge {

    /**
     * The open web activity, set in WebActivity.onCreate and cleared in onDestroy.
     */
    public static Activity activity;

    /**
     * Forwards page events to Unity; replaced on each launch.
     */
    public static WebEventListener eventListener;

    /**
     * Readies one WebView in the pool, so the first page does not wait for its creation. The
     * wrapper context is pointed at the page's context when WebFragment takes the view.
     */
    public static void setup(Context context) {
        synchronized (WebViewPool.POOL_LOCK) {
            WebView view = new WebView(new MutableContextWrapper(context));
            WebUtils.configureWebView(view);
            WebViewPool.WEB_VIEW_POOL.offer(view);
        }
    }
}
