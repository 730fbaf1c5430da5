package app.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.device.AppUtils;
import app.device.NetworkStateHolder;
import app.device.SdkContext;
import h1.b0_2;
import h1.c0_2;

import java.io.File;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Intercepts WebView requests and loads selected file types through an HTTP client with a disk cache.
 */
public final class WebCacheHandler {

    public final h1.x_2 client = createClient(SdkContext.getAppContext());

    /**
     * Creates the HTTP client with a disk cache.
     *
     * @param context host context
     * @return configured client
     */
    public static h1.x_2 createClient(Context context) {
        // Falls back to internal cache storage when external storage is missing or not mounted.
        File dir = context.getExternalCacheDir();
        if (dir == null || !dir.exists()) {
            dir = context.getCacheDir();
        }
        File cacheDir = new File(dir, "game_cache");
        // The size value is 20 * 1024 * 1024 = 20,971,520 bytes, stored under the "game_cache"
        // directory.
        h1.c_2 cache = new h1.c_2(cacheDir, 20L * 1024L * 1024L);
        return new h1.x_2.a_2().K(Proxy.NO_PROXY).b(cache)
                .d(false).e(false)
                .L(30L, TimeUnit.SECONDS)
                .M(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS).a();
    }

    /**
     * Loads the request through the cached client when its file type qualifies.
     *
     * @param request resource request
     * @return response or null
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Redirects are left to the WebView. Returning null always means "load it normally".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect()) {
            return null;
        }
        String url = request.getUrl().toString();
        Map<String, String> headers = request.getRequestHeaders();
        boolean eligible = false;
        if (url != null && !url.isEmpty()) {
            if (!AppUtils.isEmpty(url)) {
                // The "http" prefix also matches "https"; this check only keeps out other schemes.
                eligible = url.startsWith("https") || url.startsWith("http");
            }
        }
        if (eligible) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // URLs with no file extension are never intercepted.
            if (extension.isEmpty()) {
                return null;
            }
            // Video extensions are never loaded here. Only extensions in SharedHelpers.helper,
            // compared lower-cased and trimmed, go through the client.
            if (extension.isEmpty() || !SharedHelpers.videoExtensions.contains(extension)) {
                if (!extension.isEmpty() && SharedHelpers.helper.contains(extension.toLowerCase().trim())) {
                    try {
                        // The MIME type comes from the extension, not from the response; it can be
                        // null for an unknown extension.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        h1.z_2.a_2 builder = new h1.z_2.a_2();
                        builder.i(url);
                        // Copies the page's original request headers so the server sees the same
                        // request.
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                builder.a(entry.getKey(), entry.getValue());
                            }
                        }
                        // Without a network connection, answer from the cache only.
                        if (!NetworkStateHolder.networkState.isNetworkAvailable()) {
                            builder.c(h1.d_2.p);
                        }
                        h1.z_2 okRequest = builder.b();

                        b0_2 response = client.u(okRequest).f();
                        if (response.E() && !response.D()) {
                            if (response.u() != null) {
                                Log.d("WebView", "Response from cache: " + url);
                            } else {
                                Log.d("WebView", "Response from server: " + url);
                            }
                            // Used unless Content-Type names a charset.
                            String encoding = "utf-8";
                            String contentType = response.z("Content-Type");
                            if (contentType != null && contentType.contains(";")) {
                                String[] parts = contentType.split(";");
                                for (String part : parts) {
                                    String[] keyValue = part.split("=", 2);
                                    if (keyValue.length > 1 && "charset".equalsIgnoreCase(keyValue[0])) {
                                        encoding = keyValue[1];
                                        break;
                                    }
                                }
                            }
                            WebResourceResponse webResponse = null;
                            c0_2 body = response.f();
                            if (body != null) {
                                webResponse = new WebResourceResponse(mimeType, encoding, body.f());
                            }
                            if (webResponse != null) {
                                Map<String, List<String>> responseHeaders = response.C().d();
                                if (!responseHeaders.isEmpty()) {
                                    Map<String, String> headerStrings = new LinkedHashMap<>();
                                    for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                                        // Multi-valued headers are joined into one string, e.g.
                                        // ["a", "b"] becomes "a;b".
                                        headerStrings.put(entry.getKey(), TextUtils.join(";", entry.getValue()));
                                    }
                                    webResponse.setResponseHeaders(headerStrings);
                                }
                                int statusCode = response.w();
                                String reason = response.F();
                                // setStatusCodeAndReasonPhrase rejects an empty reason phrase, so
                                // a blank one is replaced with "OK".
                                if (reason.trim().isEmpty()) {
                                    reason = "OK";
                                }
                                webResponse.setStatusCodeAndReasonPhrase(statusCode, reason);
                                return webResponse;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, network or cache, returns null so the WebView loads the
                        // resource itself.
                        e.printStackTrace();
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
