/*
 * Keeps the float view inside its parent while dragged and snaps it to the nearer side edge.
 * FloatView passes touches to shouldStartDrag from onInterceptTouchEvent and to handleTouch from
 * onTouchEvent; both follow a single finger by activePointerId, and releasing that finger runs
 * finishDrag, which animates the view to the left or right bound. A configuration change only
 * records a side; snapToEdge applies it on the next size or layout change, after updateBounds has
 * read the new parent size.
 */
package app.floatview;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public final class FloatDragHelper implements View.OnLayoutChangeListener {

    public final FloatView floatView;
    public final float touchSlop;
    public int activePointerId;
    public float downX = 0;
    public float downY = 0;
    public float viewWidth = 0;
    public float viewHeight = 0;
    /**
     * Set only by updateBounds and 0 before that; every left/right decision compares X with half
     * of it.
     */
    public float parentWidth = 0;
    /**
     * Last seen configuration, so onConfigChanged reacts only to a real change of orientation or
     * screen size in dp.
     */
    public int orientation;

    public int screenWidthDp;

    public int screenHeightDp;
    /**
     * Read and cleared by FloatView.onLayout for its one-time start placement.
     */
    public boolean needsRestore = true;
    /**
     * Set by onConfigChanged and cleared by snapToEdge once the recorded side has been applied.
     */
    public boolean pendingSnap = false;
    public boolean snapToLeft = false;
    /**
     * Both sets receive the same limits from updateBounds; clampToBounds uses dragBounds while
     * dragging and normalBounds otherwise.
     */
    public final DragBounds normalBounds = new DragBounds();
    public final DragBounds dragBounds = new DragBounds();

    public FloatDragHelper(FloatView floatView) {
        this.floatView = floatView;
        this.touchSlop = ViewConfiguration.get(floatView.getContext()).getScaledTouchSlop();
        floatView.addOnLayoutChangeListener(this);
        Configuration config = floatView.getResources().getConfiguration();
        this.orientation = config.orientation;
        this.screenWidthDp = config.screenWidthDp;
        this.screenHeightDp = config.screenHeightDp;
        resetTouchState();
    }

    /**
     * Recomputes the allowed X and Y range as parent size minus view size; the view must be
     * attached to a ViewGroup parent, since the parent is dereferenced. Example: parent 1080x1920
     * and view 150x150 give right 930 and bottom 1770.
     */
    public final void updateBounds() {
        if (null == floatView) return;
        ViewGroup parent = (ViewGroup) floatView.getParent();
        viewWidth = floatView.getWidth();
        viewHeight = floatView.getHeight();
        parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();
        DragBounds bounds = dragBounds;
        bounds.left = 0;
        bounds.right = parentWidth - viewWidth;
        bounds.top = 0;
        bounds.bottom = parentHeight - viewHeight;
        //normalBounds
        DragBounds target = normalBounds;
        target.left = bounds.left;
        target.right = bounds.right;
        target.top = bounds.top;
        target.bottom = bounds.bottom;
    }

    /**
     * Limits y to the top and bottom of the chosen bounds, e.g. -20 becomes 0 and 2000 becomes
     * 1770 when bottom is 1770.
     */
    public final float clampToBounds(float y, boolean isDragging) {
        DragBounds b = isDragging ? dragBounds : normalBounds;
        return y < b.top ? b.top : (y > b.bottom ? b.bottom : y);
    }

    /**
     * Does nothing unless onConfigChanged set pendingSnap; it rereads the bounds because the
     * parent size has changed, jumps without animation through moveTo, which also expands a
     * collapsed view, then clears both flags so later layout changes do not snap again.
     */
    public final void snapToEdge() {
        if (null == floatView || !pendingSnap) return;
        updateBounds();
        float targetX = snapToLeft ? normalBounds.left : normalBounds.right;
        float targetY = clampToBounds(floatView.getY(), false);
        floatView.moveTo(targetX, targetY, false);
        pendingSnap = false;
        snapToLeft = false;
    }

    public final void onConfigChanged(Configuration newConfig) {
        if (newConfig.orientation != orientation ||
                newConfig.screenWidthDp != screenWidthDp ||
                newConfig.screenHeightDp != screenHeightDp) {

            this.orientation = newConfig.orientation;
            this.screenWidthDp = newConfig.screenWidthDp;
            this.screenHeightDp = newConfig.screenHeightDp;

            pendingSnap = true;
            // The side is judged from the current X against the old parentWidth, because the
            // bounds are only refreshed later in snapToEdge.
            this.snapToLeft = floatView.getX() < parentWidth / 2;
        }
    }

    /**
     * An activePointerId of INVALID_POINTER_ID means no finger is tracked. Only the first tracked
     * pointer moves the view.
     */
    public final void handleTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Coordinates here are relative to the view, so the down point is stored as
                // touchOffset and later moves keep the finger over that same spot.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    downX = event.getX();
                    downY = event.getY();
                    int pointerId;
                    // If the pointer id can't be read, INVALID_POINTER_ID is stored, which leaves
                    // the gesture untracked.
                    try {
                        pointerId = event.getPointerId(event.getActionIndex());
                    } catch (Exception e) {
                        pointerId = MotionEvent.INVALID_POINTER_ID;
                    }
                    activePointerId = pointerId; // 记录第一根手指的ID
                    floatView.touchOffsetX = event.getX();
                    floatView.touchOffsetY = event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) return;
                int pointerId;
                try {
                    pointerId = event.getPointerId(event.getActionIndex());
                } catch (Exception e) {
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                }
                // For ACTION_MOVE the action index is 0, so this is the id of the event's first
                // pointer; if that is not the tracked finger the move is ignored.
                if (pointerId != activePointerId) return;
                // 按手指位移移动浮标，并限制在拖拽边界内
                float dx = event.getX() - floatView.touchOffsetX;
                // Because the offset is view-local, a finger that went down at local x 40 and
                // moves 10 px right reads 50, so X grows by 10 and the finger is back at 40 inside
                // the view.
                float newX = floatView.getX() + dx;
                float dy = event.getY() - floatView.touchOffsetY;
                float newY = floatView.getY() + dy;
                DragBounds b = dragBounds;
                float left = b.left;
                float right = b.right;
                float boundedX = newX < left ? left : newX > right ? right : newX;
                float boundedY = clampToBounds(newY, true);
                floatView.setX(boundedX);
                floatView.setY(boundedY);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A later finger is adopted only when no finger is tracked and the event's X and Y
                // at pointer index 0 fall inside the rectangle built from getLocationOnScreen and
                // the view's size.
                if (activePointerId != MotionEvent.INVALID_POINTER_ID || null == floatView) return;
                float x = event.getX();
                float y = event.getY();
                int[] pos = new int[2];
                floatView.getLocationOnScreen(pos);
                int l = pos[0], t = pos[1];
                int r = l + floatView.getWidth();
                int b = t + floatView.getHeight();
                boolean inside = x >= l && x <= r && y >= t && y <= b;
                if (!inside) return;
                downX = event.getX();
                downY = event.getY();
                int pointerId;
                try {
                    pointerId = event.getPointerId(event.getActionIndex());
                } catch (Exception e) {
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                }
                activePointerId = pointerId;
                floatView.touchOffsetX = event.getX();
                floatView.touchOffsetY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                finishDrag(event);
                break;
            }
        }
    }

    /**
     * Ends the gesture for the tracked finger only: the action index names the lifting pointer for
     * ACTION_POINTER_UP and is 0 for ACTION_UP and ACTION_CANCEL.
     */
    public final void finishDrag(MotionEvent event) {
        // 只处理当前激活手指
        if (activePointerId == MotionEvent.INVALID_POINTER_ID) return;
        int pointerId;
        try {
            pointerId = event.getPointerId(event.getActionIndex());
        } catch (Exception e) {
            pointerId = MotionEvent.INVALID_POINTER_ID;
        }
        if (pointerId != activePointerId) return;
        floatView.touchOffsetX = 0;
        floatView.touchOffsetY = 0;
        // onLeftSide is taken from the position before the snap; SnapAnimListener sets it again
        // once the animation ends.
        floatView.onLeftSide = floatView.isOnLeftSide();

        // 在移动后计算吸附位置
        float targetX = floatView.getX() < parentWidth / 2 ? normalBounds.left : normalBounds.right;
        float targetY = clampToBounds(floatView.getY(), false);
        floatView.moveTo(targetX, targetY, true);

        resetTouchState();
    }

    /**
     * Decides whether FloatView takes the gesture away from its icon. ACTION_DOWN only records the
     * start point and finger and returns false, so a tap still reaches the icon; the action is
     * read unmasked, so any action not listed returns false.
     */
    public final boolean shouldStartDrag(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) return false;  // Ignore multi-touch
                downX = event.getX();
                downY = event.getY();
                int pointerId;
                try {
                    pointerId = event.getPointerId(event.getActionIndex());
                } catch (Exception e) {
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                }
                activePointerId = pointerId; // 记录第一根手指的ID，而不是当前按下的手指
                floatView.touchOffsetX = event.getX();
                floatView.touchOffsetY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) return false;
                //只处理主指
                int pointerId;
                try {
                    pointerId = event.getPointerId(event.getActionIndex());
                } catch (Exception e) {
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                }
                if (pointerId != activePointerId) return false;
                boolean xok = Math.abs(event.getX() - downX) >= touchSlop;
                boolean yok = Math.abs(event.getY() - downY) >= touchSlop;
                // Either axis is enough: with a slop of 24, a 30 px horizontal move intercepts
                // even with no vertical movement.
                final boolean touchSlopExceeded = xok || yok;
                if (touchSlopExceeded && null != floatView) {
                    // A starting drag cancels the pending auto-collapse; the snap at release
                    // re-arms it.
                    floatView.removeCallbacks(floatView.hideRunnable);
                }
                return touchSlopExceeded;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                finishDrag(event);
                return false;
            }
            default:
                return false;
        }
        return false;
    }

    public final void resetTouchState() {
        downX = 0;
        downY = 0;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        snapToEdge();
    }
}
