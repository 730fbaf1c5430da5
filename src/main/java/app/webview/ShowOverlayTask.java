/*
 * Runnable that calls LoadingOverlay.show for its overlay, so that showing the overlay can be
 * posted and run later.
 */
package app.webview;

public final class ShowOverlayTask implements Runnable {

    public final LoadingOverlay overlay;

    public ShowOverlayTask(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        LoadingOverlay.show(overlay);
    }
}
