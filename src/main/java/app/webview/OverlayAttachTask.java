/*
 * Runs after the progress animation. It removes the overlay view, creates a FloatView for the
 * activity whose click acts as back, attaches it to the content frame and starts its automatic
 * hiding.
 */
package app.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.floatview.FloatView;

public final class OverlayAttachTask implements Runnable {

    public final OverlayAnimatorListener animatorListener;

    public OverlayAttachTask(OverlayAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void run() {
        animatorListener.container.removeView(animatorListener.view);
        LoadingOverlay overlay = animatorListener.overlay;
        overlay.floatView = new FloatView(overlay.activity, 0);
        overlay.floatView.setOnFloatClickListener(new BackClickListener(overlay));

        // Attach the float view to the activity content and schedule its auto hide.
        FloatView floatView = overlay.floatView;
        try {
            // The view is added only when it has no parent, because a view can have only one. The
            // cast expects the view's context to be an activity.
            if (floatView.getParent() == null) {
                ((ViewGroup) ((Activity) floatView.getContext()).findViewById(android.R.id.content))
                        .addView(floatView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            floatView.setVisibility(View.VISIBLE);
            // Any queued hide is cleared before a new one is posted, so at most one is pending. No
            // hide is posted while the view is collapsed.
            floatView.removeCallbacks(floatView.hideRunnable);
            if (!floatView.collapsed) {
                floatView.postDelayed(floatView.hideRunnable, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
