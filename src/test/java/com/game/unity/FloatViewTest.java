/*
 * Exercises the floating button shown over a loaded game page. loadAPage opens a page through
 * Unity's request, finishes it, and advances the main looper until the loading overlay hands over
 * to the float view docked at the right edge. The tests move the looper's clock through collapse
 * after two seconds and expanding on a tap. They also cover a second tap finishing the activity
 * and snapping to the nearer edge after a drag. touch sends synthetic events straight to the view,
 * and drag sends a down, two moves and an up, then waits for the snap.
 */
package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.floatview.FloatView;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest extends UnityHostTest {
    private WebActivity activity;
    private FloatView floatView;
    /**
     * The x at which the view's right side meets its parent's, its docked position. A 1080-wide
     * parent and a 160-wide view give 920.
     */
    private float rightEdge;

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A page that has loaded: the loading bar gives way to the float view at the right edge. */
    @Before
    public void loadAPage() {
        // The same GAME_WEBVIEW url request Unity sends, which starts the WebActivity picked up on
        // the next line.
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://url", "https://game.test/");
        activity = startedActivity(WebActivity.class);
        WebView webView = activity.webFragment.webView;
        // The page finish is reported to the client directly, as the WebView would. The 2300 ms
        // that follow let the overlay's delayed hand-over to the float view run.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.test/");
        idleFor(2300);
        floatView = activity.loadingOverlay.floatView;
        View parent = (View) floatView.getParent();
        rightEdge = parent.getWidth() - floatView.getWidth();
        assertEquals(rightEdge, floatView.getX(), 0.5f);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float dx) {
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        touch(MotionEvent.ACTION_MOVE, 40 + dx, 40);
        touch(MotionEvent.ACTION_MOVE, 40 + dx, 40);
        touch(MotionEvent.ACTION_UP, 40 + dx, 40);
        // The 300 ms lets the snap to an edge finish before the caller reads the position.
        idleFor(300);
    }

    @Test
    public void collapsesAfterTwoSecondsATapExpandsAndAnotherActsAsBack() {
        // Another 2300 ms with no touch passes the two seconds after which the view collapses.
        idleFor(2300);
        assertTrue(floatView.collapsed);
        assertEquals(0.8f, floatView.getAlpha(), 0.01f);
        // Collapsed, the view sits partly beyond the right edge, so its x is larger than the
        // docked value.
        assertTrue(floatView.getX() > rightEdge);

        floatView.icon.performClick();
        idleFor(300);
        assertFalse(floatView.collapsed);
        assertEquals(1f, floatView.getAlpha(), 0.01f);
        assertEquals(rightEdge, floatView.getX(), 0.5f);
        assertFalse(activity.isFinishing());

        // A tap on the expanded view acts as back and finishes the activity.
        floatView.icon.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewlyShownViewCanBeDraggedAndTapped() {
        // The drag ends at a third of rightEdge, nearer the left, so the view snaps to 0. With
        // rightEdge 900 it ends at 300, nearer 0 than 900.
        drag(-rightEdge * 2 / 3);
        assertEquals(0f, floatView.getX(), 0.5f);
        // A down and up with no movement between counts as a tap. A newly shown view is not
        // collapsed, so this tap already acts as back.
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        touch(MotionEvent.ACTION_UP, 40, 40);
        // The tap's effect runs through the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragSnapsToTheNearerEdge() {
        // Dragging still works once the view has collapsed and expanded.
        idleFor(2300);
        floatView.icon.performClick();
        idleFor(300);

        // The drag ends at five sixths of rightEdge, nearer the right, so the view snaps back.
        // With rightEdge 900 it ends at 750 and returns to 900.
        drag(-rightEdge / 6);
        assertEquals(rightEdge, floatView.getX(), 0.5f);
        drag(-rightEdge * 2 / 3);
        assertEquals(0f, floatView.getX(), 0.5f);
        // After snapping to 0, the view records that it sits on the left side.
        assertTrue(floatView.onLeftSide);
    }
}
