/*
 * Fragment that shows a web page or an HTML string in a WebView taken from a small shared pool.
 * onCreate reads the arguments. onCreateView builds the root view once and returns the same view
 * afterwards; it wires up the clients, the download handler and cookies, and adds a thin progress
 * bar outside game mode. onViewCreated loads the content only the first time. onDestroy detaches
 * the WebView and either returns it to the pool or destroys it.
 */
package app.webview;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.device.AppUtils;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *
 * Web view fragment with file chooser supported.
 * 基于WebView文件选择器
 */
public final class WebFragment extends Fragment {

    public String url;

    public String html;

    /**
     * Comes from the web_game argument. When it is true, no progress bar is created.
     */
    public boolean gameMode;

    /**
     * Set by the first onViewCreated, so later calls with the reused root view do not load the
     * page again.
     */
    public boolean loadStarted;

    public WebView webView;

    public View rootView;

    public ProgressBar progressBar;

    public FileChooser fileChooser;

    public WebFragment() {
        super();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onCreateView having created fileChooser before any result comes back.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle parameters = this.getArguments();
        // If the arguments are missing or empty, the fields keep their defaults. A missing
        // web_game reads as false.
        if (parameters != null && !parameters.isEmpty()) {
            this.url = parameters.getString("web_url");
            this.html = parameters.getString("web_html");
            this.gameMode = parameters.getBoolean("web_game");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the kept root view is removed from its old container
        // before it is returned again. Its WebView and page state stay as they were.
        if (this.rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(LayoutIds.WEB_FRAGMENT, container, false);
        Context context = rootView.getContext();

        // Web file chooser.
        this.fileChooser = new FileChooser(this);

        // Progress bar.
        if (!gameMode) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The height is 3 dp converted to pixels; for example, a density of 2.75 gives 8.25,
            // which rounds to 8.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(context.getResources().getDisplayMetrics().density * 3f)));
            progressBar.setProgressDrawable(context.getDrawable(DrawableIds.PROGRESS_DRAWABLE));
        }

        // Web view.
        WebView view = WebViewPool.WEB_VIEW_POOL.poll();
        // poll returns null when the pool is empty. In that case a new WebView is built around a
        // MutableContextWrapper, whose base context can be swapped later. A view taken from the
        // pool instead gets this fragment's context as its base.
        if (view == null) {
            synchronized (WebViewPool.POOL_LOCK) {
                view = new WebView(new MutableContextWrapper(context));
            }
        } else if (view.getContext() instanceof MutableContextWrapper) {
            // 刷新Context
            ((MutableContextWrapper) view.getContext()).setBaseContext(context);
        }
        this.webView = view;

        view.setWebViewClient(new PageClient(this, view));
        view.setWebChromeClient(new ChromeClient(this, progressBar, this.fileChooser));
        view.setDownloadListener(new DownloadHandler(context));
        WebUtils.configureWebView(view);
        // This is a static call, so it turns off remote debugging for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);

        FrameLayout webContainer = rootView.findViewById(ViewIds.CONTAINER);
        // Index 0 keeps the WebView as the lowest child, beneath whatever the layout already
        // holds.
        webContainer.addView(view, 0);
        // The progress bar goes above the web view, so ChromeClient can show the page's progress.
        if (progressBar != null) {
            webContainer.addView(progressBar);
        }

        // Cookie support.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView only, and flush then writes the cookies
        // to storage.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.flush();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView goes back to the pool or is destroyed with the fragment, not with its view,
        // because rootView is reused with the WebView inside. The webView field still references
        // it.
        destroyWebView(this.webView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadStarted) {
            return;
        }
        loadStarted = true;

        // Nothing is loaded when both url and html are empty, but loadStarted stays true.
        if (AppUtils.isEmpty(this.url) && AppUtils.isEmpty(this.html)) {
            return;
        }

        // When both are given, the URL is used and the HTML is ignored.
        if (!AppUtils.isEmpty(this.url)) {
            webView.loadUrl(this.url);
            Log.i("Web", "Web Url: " + this.url);
        } else if (AppUtils.isEmpty(this.html)) {
            return;
        } else {
            String data = this.html;
            try {
                // The HTML arrives URL-encoded; for example, %3Cb%3Ehi%3C%2Fb%3E becomes
                // <b>hi</b>, and a plus sign becomes a space. A malformed percent sequence makes
                // decode throw IllegalArgumentException, which is not caught here.
                data = URLDecoder.decode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The one-argument decode uses the platform's default charset.
                data = URLDecoder.decode(data);
            }
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            Log.i("Web", "Web Html: " + data);
        }
    }

    /**
     * Stops the view, removes it from its parent and clears its children before it is pooled or
     * destroyed. If any step throws, the exception is printed and the view is neither pooled nor
     * destroyed.
     */
    private static void destroyWebView(WebView webView) {
        try {
            webView.stopLoading();

            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();

            Context context = webView.getContext();
            // Switching the base back to the application context means a pooled view no longer
            // holds this fragment's context.
            if (context instanceof MutableContextWrapper) {
                ((MutableContextWrapper) context).setBaseContext(context.getApplicationContext());
            }

            // 最多缓存2个WebView
            if (WebViewPool.WEB_VIEW_POOL.size() < 2) {
                // For example, with one view already pooled this one is kept, making two; with two
                // already pooled, this one is destroyed.
                WebViewPool.WEB_VIEW_POOL.offer(webView);
            } else {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
