package app.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Launches file chooser intents and forwards results to the WebView callback.
 */
public final class FileChooser {
    private static final int REQUEST = 100001;
    public final Fragment fragment;
    /**
     * Only one request can be pending. A new openChooser call replaces the stored callback.
     */
    public ValueCallback pendingCallback;

    public FileChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the system chooser for file uploads.
     *
     * @param callback completion callback for WebView
     * @param params   selection parameters from WebView
     */
    public void openChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        pendingCallback = callback;
        Intent chooser = Intent.createChooser(params.createIntent(), "File Chooser");
        fragment.startActivityForResult(chooser, REQUEST);
    }

    /**
     * Handles the chooser result and returns URIs to WebView.
     *
     * @param requestCode request identifier
     * @param resultCode  activity result code
     * @param data        chooser result intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other callers and are ignored.
        if (requestCode != REQUEST) {
            return;
        }
        if (pendingCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A LinkedHashSet drops a URI that appears in both getData and the ClipData, and keeps
            // the order: the single result first, then the clip items.
            Set<Uri> uris = new LinkedHashSet<>();
            if (data.getData() != null) {
                uris.add(data.getData());
            }
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri item = clipData.getItemAt(i).getUri();
                    if (item != null) {
                        uris.add(item);
                    }
                }
            }
            // An OK result that carries no URIs gives an empty array. A cancelled result gives
            // null.
            result = uris.toArray(new Uri[0]);
        }
        pendingCallback.onReceiveValue(result);
        // Cleared so the callback is answered only once.
        pendingCallback = null;
    }
}
