/*
 * A fixed WebResourceRequest for handing a URL straight to a WebViewClient in tests. It is a GET
 * of a subframe, not a redirect and without a user gesture, carrying only an Accept header.
 */
package com.game.unity;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/** A GET request as the WebView hands it to its client. */
public final class FakeRequest implements WebResourceRequest {
    private final Uri url;

    public FakeRequest(String url) {
        this.url = Uri.parse(url);
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean isForMainFrame() {
        return false;
    }

    @Override
    public boolean isRedirect() {
        return false;
    }

    @Override
    public boolean hasGesture() {
        return false;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return Collections.singletonMap("Accept", "*/*");
    }
}
