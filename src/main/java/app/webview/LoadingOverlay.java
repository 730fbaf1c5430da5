/*
 * Runs a timed loading progress over the activity content and then replaces it with a floating
 * button. show inflates the overlay layout and starts a 2000 ms animator. Its listeners add the
 * view, feed the progress bar and, when the animation ends, attach the float view.
 * ProgressUpdateListener holds the animator paused near 95 until completeLoading sets
 * releaseRequested and resumes it. dismiss removes the float view and cancels the animator.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import app.floatview.FloatView;
import app.res.LayoutIds;
import app.res.ViewIds;

public final class LoadingOverlay {

    public ValueAnimator animator;
    public FloatView floatView;
    public final Activity activity;

    /**
     * Set by completeLoading. While it is false, the progress listener pauses the animator once
     * the value reaches 95.
     */
    public boolean releaseRequested;

    public LoadingOverlay(Activity activity) {
        this.activity = activity;
    }

    public static void show(LoadingOverlay overlay) {
        final ViewGroup container = overlay.activity.findViewById(android.R.id.content);
        final View view = overlay.activity.getLayoutInflater().inflate(LayoutIds.LOADING_OVERLAY, container, false);
        final ProgressBar progressBar = view.findViewById(ViewIds.PROGRESS_BAR);

        // Nine keyframes are spread evenly over the 2000 ms, one every 250 ms before easing. The
        // repeated 15 and 75 make flat stretches, and the last step from 90 to 100 passes 95,
        // where the pause can happen.
        overlay.animator = ValueAnimator.ofInt(0, 15, 15, 45, 50, 75, 75, 90, 100);
        overlay.animator.setDuration(2000);
        overlay.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        overlay.animator.addListener(new OverlayAnimatorListener(overlay, container, view));
        overlay.animator.addUpdateListener(new ProgressUpdateListener(overlay, progressBar));
        overlay.animator.start();
    }

    /**
     * Does nothing when animator is null, which is the case before show or after dismiss, so
     * releaseRequested is not set then.
     */
    public void completeLoading() {
        if (this.animator != null) {
            this.releaseRequested = true;
            if (this.animator.isPaused()) {
                this.animator.resume();
            }
        }
    }

    /**
     * The float view is removed only if it is attached and visible, but the field is cleared in
     * every case.
     */
    public void dismiss() {
        if (this.floatView != null) {
            try {
                if (this.floatView.isAttachedToWindow() && this.floatView.getVisibility() == View.VISIBLE) {
                    this.floatView.setVisibility(View.GONE);
                    ViewParent parent = this.floatView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(this.floatView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.floatView = null;
        }

        if (this.animator != null) {
            if (this.animator.isRunning()) {
                this.animator.cancel();
            }

            this.animator = null;
        }
    }
}
