/*
 * Re-enables dragging when a toggleCollapse animation ends and, unless the view is now collapsed,
 * re-arms the two-second auto-collapse; removing first keeps a single pending hideRunnable.
 */
package app.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class HideScheduleListener extends AnimatorListenerAdapter {
    public final FloatView floatView;

    public HideScheduleListener(FloatView view) { this.floatView = view; }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        FloatView view = this.floatView;
        view.dragEnabled = true; // 动画结束后启用拖拽
        // 2秒后自动收起
        view.removeCallbacks(view.hideRunnable);
        if (!view.collapsed) view.postDelayed(view.hideRunnable, 2000);
    }
}
