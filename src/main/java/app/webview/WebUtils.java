package app.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public abstract class WebUtils {

    /**
     * The settings the pages need: JavaScript, DOM storage, and multiple windows so that
     * window.open reaches ChromeClient.onCreateWindow.
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
    }

    /**
     * Deletes a file, or a folder with everything it holds.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
