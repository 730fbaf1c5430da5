/*
 * Handles a WebView's browser-side callbacks: page progress updates an optional progress bar, file
 * upload requests go to a shared FileChooser, and requests for a new window create a child WebView
 * inside the current one. Child views get their own PageClient and a ChromeClient with no progress
 * bar, so popup progress is only logged.
 */
package app.webview;

import android.app.Fragment;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Tracks page progress and handles file chooser requests.
 */
public final class ChromeClient extends WebChromeClient {

    public final Fragment fragment;
    public final ProgressBar progressBar;
    public final FileChooser fileChooser;

    public ChromeClient(Fragment fragment, ProgressBar progressBar, FileChooser fileChooser) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.fileChooser = fileChooser;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup gets its own clients and the main view's settings. It shares the fragment and
        // file chooser but has no progress bar.
        WebView newView = new WebView(view.getContext());
        newView.setWebViewClient(new PageClient(fragment, newView));
        newView.setWebChromeClient(new ChromeClient(fragment, null, fileChooser));
        WebUtils.configureWebView(newView);
        view.addView(newView);
        // Handing the new view back through the transport and sending the message lets WebView
        // load the popup into it; returning true reports that a window was made.
        Object obj = resultMsg.obj;
        if (obj instanceof WebView.WebViewTransport) {
            ((WebView.WebViewTransport) obj).setWebView(newView);
        }
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is updated only while attached to a parent; it shows below 100 and hides at 100,
        // e.g. 60 keeps it visible.
        if (progressBar != null && progressBar.getParent() != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
        Log.i("Web", "Web page progress is " + newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        fileChooser.openChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
