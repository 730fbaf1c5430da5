/*
 * Runs toggleCollapse on the view; posted two seconds after moves and expansions, it performs the
 * auto-collapse.
 */
package app.floatview;

public final class ToggleRunnable implements Runnable {
    public final FloatView floatView;

    public ToggleRunnable(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public final void run() {
        floatView.toggleCollapse();
    }
}
