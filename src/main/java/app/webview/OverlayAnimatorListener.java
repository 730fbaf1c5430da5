/*
 * Animator listener that puts the inflated overlay on screen when the progress animation starts
 * and, once it ends, schedules OverlayAttachTask to replace it with the float view.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class OverlayAnimatorListener extends AnimatorListenerAdapter {

    public final LoadingOverlay overlay;
    public final ViewGroup container;
    public final View view;

    public OverlayAnimatorListener(LoadingOverlay overlay, ViewGroup container, View view) {
        super();
        this.overlay = overlay;
        this.container = container;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The view was inflated without being attached to the container, so this is the only place
        // it is added.
        container.addView(this.view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The 200 ms delay keeps the full bar visible briefly before the overlay is removed.
        container.postDelayed(new OverlayAttachTask(this), 200);
    }
}
