/*
 * Floating icon container that is placed at the parent's right edge a quarter of the screen down,
 * can be dragged, snaps back to a side edge, and auto-collapses two seconds after moving or
 * expanding. Collapsing slides it 40% of the icon width toward the edge it sits on and dims it to
 * 0.8 alpha; a tap on the collapsed icon expands it. The animating and dragEnabled flags, set by
 * the animator listeners, gate touch handling, and hideRunnable is removed before every post so
 * only one auto-collapse is pending.
 */
package app.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.res.DrawableIds;

public final class FloatView extends FrameLayout {
    public ImageView icon;
    public float touchOffsetX = 0;
    public float touchOffsetY = 0;
    /**
     * Which half of the parent the view is on; decides the direction of the collapse slide.
     */
    public boolean onLeftSide = true;
    public boolean collapsed = false;
    public boolean dragEnabled = true;
    public boolean animating = false;
    public View.OnClickListener clickListener;
    public final ToggleRunnable hideRunnable;
    public final FloatDragHelper dragHelper;

    public FloatView(Activity activity, int dp50) {
        super(activity, null, 0);
        hideRunnable = new ToggleRunnable(this);
        dragHelper = new FloatDragHelper(this);
        initView();
    }

    public final void initView() {
        // 创建浮标图标
        icon = new ImageView(getContext());
        icon.setImageResource(DrawableIds.FLOAT_ICON);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 设置点击事件
        icon.setOnClickListener(new FloatClickListener(this));
        addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Clamps the target to normalBounds, then either animates there over 200 ms or jumps; every
     * path re-arms the auto-collapse unless the view stays collapsed.
     */
    public final void moveTo(float targetX, float targetY, boolean animated) {
        // 边界限制
        DragBounds b = dragHelper.normalBounds;
        float left = b.left;
        float right = b.right;
        float boundedX = targetX < left ? left : targetX > right ? right : targetX;
        // 使用 dragHelper 进行 y 轴边界限制
        float boundedY = dragHelper.clampToBounds(targetY, false);
        if (animated) {
            float currentX = getX();
            float currentY = getY();
            boolean noMove = currentX == boundedX && currentY == boundedY;
            if (noMove) {
                onLeftSide = isOnLeftSide();
                removeCallbacks(hideRunnable);
                if (!collapsed) postDelayed(hideRunnable, 2000);
            } else {
                // The animator runs from 0 to 1; PositionUpdateListener maps that onto X and Y,
                // and SnapAnimListener keeps animating set for the duration.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(200);
                animator.addUpdateListener(new PositionUpdateListener(this, currentX, boundedX, currentY, boundedY));
                animator.addListener(new SnapAnimListener(this, boundedX, boundedY));
                animator.start();
            }
        } else {
            if (collapsed) {
                // 强制展开
                collapsed = false;
                // The collapse shift is 40% of the icon width, e.g. 40 px for a 100 px icon.
                float off = icon.getMeasuredWidth() * 0.4f;
                float dx = onLeftSide ? off : -off;
                setX(getX() + dx);
                setAlpha(1f);
            }
            // 直接移动到目标位置
            setX(boundedX);
            setY(boundedY);
            onLeftSide = isOnLeftSide();
            removeCallbacks(hideRunnable);
            // collapsed is false at this point on the jump path, so the timer is always re-armed
            // after a jump.
            if (!collapsed) postDelayed(hideRunnable, 2000);
        }
    }

    public final boolean isOnLeftSide() {
        // parentWidth is 0 before the first updateBounds, so until then this compares X against 0.
        return getX() < dragHelper.parentWidth / 2;
    }

    public void setOnFloatClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Ignored while an animation runs. Collapsing on the left or expanding on the right moves X
     * left by 40% of the icon width, the other two cases move it right; e.g. a 100 px icon at X 0
     * on the left collapses to X -40.
     */
    public final void toggleCollapse() {
        if (animating) return;
        collapsed = !collapsed;
        float offsetWidth = icon.getMeasuredWidth();
        float targetAlpha = collapsed ? 0.8f : 1f;
        boolean condA = collapsed && onLeftSide;
        boolean condB = !collapsed && !onLeftSide;
        boolean shouldHide = condA || condB;
        float off = offsetWidth * 0.4f;
        float currentX = getX();
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(this, X, currentX, shouldHide ? currentX - off : currentX + off);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, ALPHA, getAlpha(), targetAlpha);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveAnim, alphaAnim);
        animatorSet.setDuration(200);
        // Both listeners re-arm the hide timer on end and remove it before posting, so one stays
        // pending: an expand collapses again after two seconds, while a finished collapse does not
        // re-arm.
        animatorSet.addListener(new HideScheduleListener(this));
        animatorSet.addListener(new AnimStateListener(this));
        animatorSet.start();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // One-time start placement: onSizeChanged has already filled the bounds earlier in this
        // layout pass, and the move is posted so it runs after the pass.
        if (dragHelper.needsRestore) {
            dragHelper.needsRestore = false;
            DimensionHolder dimens = new DimensionHolder();
            float x = dragHelper.normalBounds.right;
            float y = dimens.edgeMargin;
            onLeftSide = x < dragHelper.parentWidth / 2;
            post(new PositionRunnable(this, x, y));
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds follow every size change; snapToEdge then applies a side recorded by a
        // configuration change, if there is one.
        dragHelper.updateBounds();
        dragHelper.snapToEdge();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dragHelper.onConfigChanged(newConfig);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While drag is off or an animation runs, every touch is consumed here and the icon never
        // receives it.
        if (!dragEnabled || animating) return true;
        // A collapsed view leaves touches to the default handling, so the tap reaches the icon and
        // expands it.
        if (collapsed) return super.onInterceptTouchEvent(event);
        // 由 dragHelper 判断是否拦截拖拽
        return dragHelper.shouldStartDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || animating) return true;
        if (collapsed) return super.onTouchEvent(event);
        // 使用 dragHelper 处理触摸事件
        dragHelper.handleTouch(event);
        return super.onTouchEvent(event);
    }
}
