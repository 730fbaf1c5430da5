/*
 * Copies each animated value to the progress bar and holds the animation just short of the end
 * until completeLoading releases it.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LoadingOverlay overlay;
    public final ProgressBar progressBar;

    public ProgressUpdateListener(LoadingOverlay overlay, ProgressBar progressBar) {
        this.overlay = overlay;
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();

        progressBar.setProgress(value);
        // The check is value >= 95 rather than equality because frames can skip 95; for example, a
        // frame at 97 still pauses the animation.
        if (!overlay.releaseRequested && value >= 95 && overlay.animator.isRunning()) {
            overlay.animator.pause();
        }
    }
}
