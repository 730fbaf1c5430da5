/*
 * Serves selected WebView subresources through an OkHttp client whose responses are kept in a 20
 * MB disk cache. interceptRequest filters requests by redirect flag, scheme and URL file
 * extension, fetches the rest synchronously with the page's headers, and converts the OkHttp
 * response into a WebResourceResponse carrying charset, headers and status. A null return means
 * WebView loads the request itself. When the device reports no network, the request is answered
 * from the cache only.
 */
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
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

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

    /**
     * Built once per instance from the application context, so every request through this handler
     * shares one cache and connection pool.
     */
    public final OkHttpClient client = createClient(SdkContext.getAppContext());

    /**
     * Creates the HTTP client with a disk cache.
     *
     * @param context host context
     * @return configured client
     */
    public static OkHttpClient createClient(Context context) {
        // External cache is preferred; the internal cache directory is used when external storage
        // gives null or a missing directory.
        File dir = context.getExternalCacheDir();
        if (dir == null || !dir.exists()) {
            dir = context.getCacheDir();
        }
        File cacheDir = new File(dir, "game_cache");
        // 20L * 1024L * 1024L is 20,971,520 bytes, the most the cache holds before OkHttp evicts
        // entries.
        Cache cache = new Cache(cacheDir, 20L * 1024L * 1024L);
        // Redirects are not followed, so a 3xx comes back as-is and is rejected in
        // interceptRequest; connect, read and write each time out after 30 seconds, and no proxy
        // is used.
        return new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).cache(cache)
                .followRedirects(false).followSslRedirects(false)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS).build();
    }

    /**
     * Loads the request through the cached client when its file type qualifies.
     *
     * @param request resource request
     * @return response or null
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Redirected requests are left to WebView; isRedirect needs API 24, so before that this
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect()) {
            return null;
        }
        String url = request.getUrl().toString();
        Map<String, String> headers = request.getRequestHeaders();
        boolean eligible = false;
        if (url != null && !url.isEmpty()) {
            if (!AppUtils.isEmpty(url)) {
                eligible = url.startsWith("https") || url.startsWith("http");
            }
        }
        if (eligible) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension.isEmpty()) {
                return null;
            }
            // Video extensions are never loaded here. Only extensions in
            // SharedHelpers.cachedExtensions, compared lower-cased and trimmed, go through the client.
            if (extension.isEmpty() || !SharedHelpers.videoExtensions.contains(extension)) {
                if (!extension.isEmpty() && SharedHelpers.cachedExtensions.contains(extension.toLowerCase().trim())) {
                    try {
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Request.Builder builder = new Request.Builder();
                        builder.url(url);
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                        // Without a network connection, answer from the cache only.
                        if (!NetworkStateHolder.networkState.isNetworkAvailable()) {
                            builder.cacheControl(CacheControl.FORCE_CACHE);
                        }
                        Request okRequest = builder.build();

                        // execute runs the call synchronously on the thread WebView calls this
                        // from; any I/O error lands in the catch and yields null.
                        Response response = client.newCall(okRequest).execute();
                        if (response.isSuccessful() && !response.isRedirect()) {
                            if (response.cacheResponse() != null) {
                                Log.d("WebView", "Response from cache: " + url);
                            } else {
                                Log.d("WebView", "Response from server: " + url);
                            }
                            // Charset defaults to utf-8 and is taken from the first charset=
                            // parameter of Content-Type, e.g. "text/css; charset=ISO-8859-1" gives
                            // "ISO-8859-1"; the value is not trimmed.
                            String encoding = "utf-8";
                            String contentType = response.header("Content-Type");
                            if (contentType != null && contentType.contains(";")) {
                                String[] parts = contentType.split(";");
                                for (String part : parts) {
                                    String[] keyValue = part.split("=", 2);
                                    if (keyValue.length > 1 && "charset".equalsIgnoreCase(keyValue[0].trim())) {
                                        encoding = keyValue[1];
                                        break;
                                    }
                                }
                            }
                            WebResourceResponse webResponse = null;
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The MIME type comes from the URL extension, not from
                                // Content-Type, and the body stream is passed straight to WebView.
                                webResponse = new WebResourceResponse(mimeType, encoding, body.byteStream());
                            }
                            if (webResponse != null) {
                                Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                                if (!responseHeaders.isEmpty()) {
                                    Map<String, String> headerStrings = new LinkedHashMap<>();
                                    for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                                        // Headers with several values are joined with ";" into one
                                        // string because WebResourceResponse takes one value per
                                        // name.
                                        headerStrings.put(entry.getKey(), TextUtils.join(";", entry.getValue()));
                                    }
                                    webResponse.setResponseHeaders(headerStrings);
                                }
                                int statusCode = response.code();
                                String reason = response.message();
                                // setStatusCodeAndReasonPhrase rejects an empty reason, so a blank
                                // message is replaced with "OK".
                                if (reason.trim().isEmpty()) {
                                    reason = "OK";
                                }
                                webResponse.setStatusCodeAndReasonPhrase(statusCode, reason);
                                return webResponse;
                            }
                        }
                        // Unsuccessful or redirect responses are closed here to free the
                        // connection, and the method returns null so WebView fetches the URL
                        // itself.
                        response.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
