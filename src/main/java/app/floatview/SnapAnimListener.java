/*
 * Tracks the animating flag through a moveTo snap animation; at the end it recomputes onLeftSide
 * from the final X and, unless the view is collapsed, re-arms the two-second auto-collapse.
 */
package app.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SnapAnimListener extends AnimatorListenerAdapter {
    public final FloatView floatView;

    public SnapAnimListener(FloatView view, float endX, float endY) { this.floatView = view; }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // While set, FloatView swallows touches and toggleCollapse returns early.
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
        // 更新吸附状态
        view.onLeftSide = view.isOnLeftSide();
        // 启动隐藏定时器
        view.removeCallbacks(view.hideRunnable);
        if (!view.collapsed) view.postDelayed(view.hideRunnable, 2000);
    }
}
