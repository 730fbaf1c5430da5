/*
 * Moves the view along a straight line from start to end as the animator's value goes from 0 to 1;
 * FloatView.moveTo creates one for each snap animation.
 */
package app.floatview;

import android.animation.ValueAnimator;

public final class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;
    public final FloatView view;

    public PositionUpdateListener(FloatView view, float startX, float endX, float startY, float endY) {
        this.view = view;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        // E.g. start 400, end 0 and value 0.25 give 300; equal ends keep the start value exactly.
        float newX = startX != endX ? startX + (endX - startX) * fraction : startX;
        float newY = startY != endY ? startY + (endY - startY) * fraction : startY;
        this.view.setX(newX);
        this.view.setY(newY);
    }
}
