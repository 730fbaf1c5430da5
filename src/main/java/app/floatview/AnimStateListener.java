/*
 * Keeps FloatView.animating true while an animation runs, which makes FloatView swallow every
 * touch and makes toggleCollapse return early; cancel or end clears it, and end also re-enables
 * dragging and re-arms the two-second auto-collapse.
 */
package app.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimStateListener extends AnimatorListenerAdapter {
    public final FloatView floatView;

    public AnimStateListener(FloatView floatView) { this.floatView = floatView; }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        floatView.animating = true;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        floatView.animating = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        FloatView view = this.floatView;
        view.animating = false;
        view.dragEnabled = true; // 动画结束后启用拖拽
        // 2秒后自动收起
        view.removeCallbacks(view.hideRunnable);
        if (!view.collapsed) view.postDelayed(view.hideRunnable, 2000);
    }
}
