package app.activityresult;

import android.net.Uri;

/**
 * Receives the Uri of a result, or null when the request was cancelled or brought no data.
 */
public interface ActivityResultCallback {
    void onActivityResult(Uri uri);
}
