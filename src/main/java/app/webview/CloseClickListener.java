/*
 * Handles a close tap by reporting CLOSE_PAGE to the registered WebBridge listener, if any, then
 * removing the web fragment and finishing the activity.
 */
package app.webview;

import android.view.View;

import com.game.unity.web.WebActivity;

/**
 * Emits CLOSE_PAGE and closes the activity.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final WebActivity activity;

    public CloseClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A listener exception is caught so the page still closes.
        try {
            WebEventListener listener = WebBridge.eventListener;
            if (listener != null) {
                listener.onEvent(PageEvent.CLOSE_PAGE, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebActivity.removeWebFragment(activity);
        activity.finish();
    }
}
