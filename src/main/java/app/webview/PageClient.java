/*
 * Reacts to WebView navigation: page start and finish are reported to the WebBridge listener, and
 * finishing also completes the host activity's loading overlay. Subresource requests are first
 * offered to the shared cache handler, http(s) links load in the same view, and other schemes are
 * sent out as intents. SSL errors cancel the load, and when the renderer of this client's own view
 * dies the view is detached and the activity restarts itself.
 */
package app.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.device.AppUtils;
import com.game.unity.web.WebActivity;

/**
 * Handles WebView navigation events and interception.
 */
public final class PageClient extends WebViewClient {

    public final Fragment fragment;
    public final WebView webView;

    public PageClient(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.i("Web", "Web page finished! The url is " + url);
        try {
            WebEventListener listener = WebBridge.eventListener;
            if (listener != null) {
                listener.onEvent(PageEvent.PAGE_LOADED, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The overlay is reached only when the fragment is attached to an activity that is a
        // WebHost.
        Activity activity = fragment.getActivity();
        if (activity instanceof WebHost) {
            LoadingOverlay overlay = ((WebActivity) activity).loadingOverlay;
            if (overlay != null) {
                overlay.completeLoading();
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        try {
            WebEventListener listener = WebBridge.eventListener;
            if (listener != null) {
                listener.onEvent(PageEvent.START_LOAD, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling rejects the page with the certificate error instead of continuing the load.
        handler.cancel();
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Only a crash of the view this client was built for, on API 26 or newer, is handled here;
        // other cases get the default handling.
        if (this.webView != webView || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return super.onRenderProcessGone(webView, renderProcessGoneDetail);
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        // The view's own context is the MutableContextWrapper it was made with, so the fragment
        // gives the activity.
        Context context = fragment.getActivity();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = activity.getIntent();
            // The activity relaunches with its own intent, and zero animations on both sides hide
            // the restart. Returning true tells WebView the crash was handled, so the app process
            // is not killed.
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A non-null response from the cache handler replaces the network load; null falls through
        // to WebView's own loading.
        WebResourceResponse response = SharedHolder.cacheHandler.interceptRequest(request);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Any URL starting with "http" counts, which covers https too; such links load in this
        // view and the default navigation is cancelled.
        boolean isWebUrl = !AppUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"));
        if (isWebUrl) {
            view.loadUrl(url);
            return true;
        }
        Context context = view.getContext();
        boolean started = false;
        if (!AppUtils.isEmpty(url)) {
            try {
                // Non-web schemes are parsed as intent URIs; selector and component are cleared
                // and BROWSABLE added before launch, and the launch is skipped when no activity
                // resolves.
                Intent intent = Intent.parseUri(url, 0);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    intent.setSelector(null);
                    intent.setComponent(null);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    started = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "The third-party app you opened is not installed", Toast.LENGTH_SHORT).show();
            }
        }
        if (!started) {
            Log.e("Web", "Failed to open third-party application! url = " + url);
        }
        // Returning true in every branch means WebView never navigates to a non-web URL itself.
        return true;
    }
}
