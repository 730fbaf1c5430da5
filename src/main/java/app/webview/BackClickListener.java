/*
 * Click listener that treats a click as a back press by calling onBackPressed on the loading
 * overlay's activity.
 */
package app.webview;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final LoadingOverlay overlay;

    public BackClickListener(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.activity.onBackPressed();
    }
}
