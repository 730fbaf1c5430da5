/*
 * Sets a view's X and Y when run; FloatView.onLayout posts one so the start position is applied
 * after the layout pass.
 */
package app.floatview;

public final class PositionRunnable implements Runnable {
    public final float targetX;
    public final float targetY;
    public final FloatView view;

    public PositionRunnable(FloatView view, float targetX, float targetY) {
        this.view = view;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        view.setX(targetX);
        view.setY(targetY);
    }
}
