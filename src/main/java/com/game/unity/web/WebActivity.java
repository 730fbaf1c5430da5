/*
 * Shows a web page or game in a WebFragment placed in the layout container, passing along every
 * intent extra as the fragment's arguments. The activity registers itself as WebBridge.activity so
 * close messages can finish it, and releases that slot and the event listener in onDestroy only if
 * it still owns them. A LoadingOverlay is shown at start and dismissed on destroy. For game pages
 * the back key opens a confirmation dialog instead of leaving.
 */
package com.game.unity.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.device.AppUtils;

import app.floatview.DismissDelegateClickListener;
import app.floatview.DismissThenClickListener;
import app.floatview.PopupDialog;

import app.webview.CloseClickListener;
import app.webview.LoadingOverlay;
import app.webview.ShowOverlayTask;
import app.webview.WebBridge;
import app.webview.WebFragment;
import app.webview.WebHost;

public class WebActivity extends Activity implements WebHost {

    public WebFragment webFragment;
    public LoadingOverlay loadingOverlay;
    public boolean isWebGame;

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity's state has been
     * saved; any exception is printed and swallowed.
     */
    public static void removeWebFragment(WebActivity activity) {
        try {
            activity.getFragmentManager().beginTransaction().remove(activity.webFragment).commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.hideSystemUi(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webActivity);
        // A missing extra defaults to true, so an intent without web_game is treated as a game and
        // gets the back confirmation.
        isWebGame = getIntent().getBooleanExtra("web_game", true);
        try {
            // Registering here makes the newest page the close target; a page opened later
            // overwrites this value.
            WebBridge.activity = this;
            // All extras, such as web_url, web_html and game_id, reach the fragment through its
            // arguments.
            final Bundle arguments = getIntent().getExtras();
            webFragment = new WebFragment();
            webFragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .replace(ViewIds.container, webFragment, WebFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            loadingOverlay = new LoadingOverlay(this);
            // onCreate runs on the UI thread, so runOnUiThread executes the task at once rather
            // than queueing it.
            runOnUiThread(new ShowOverlayTask(loadingOverlay));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing both statics stops close requests from reaching this activity and stops its page
        // events from being forwarded to Unity. A page opened since then owns them and keeps them.
        if (WebBridge.activity == this) {
            WebBridge.activity = null;
            WebBridge.eventListener = null;
        }
        // loadingOverlay stays null if onCreate threw before creating it.
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
    }

    @Override
    public final void onBackPressed() {
        // Non-game pages keep the default back behaviour, which finishes the activity.
        if (!isWebGame) {
            super.onBackPressed();
            return;
        }
        final PopupDialog dialog = new PopupDialog(this);
        final String title = getString(StringIds.title);
        TextView titleView = (TextView) dialog.findViewById(ViewIds.title);
        titleView.setText(title);
        final String message = getString(StringIds.message);
        TextView messageView = (TextView) dialog.findViewById(ViewIds.message);
        messageView.setText(message);
        final CharSequence positive = getText(StringIds.confirmText);
        final TextView positiveButton = (TextView) dialog.findViewById(ViewIds.confirmButton);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(new DismissThenClickListener(dialog));
        // A button whose string resource is empty is hidden, which removes that choice from the
        // dialog; the cancel button routes its click through a CloseClickListener bound to this
        // activity.
        positiveButton.setVisibility(AppUtils.isEmpty(positive) ? View.GONE : View.VISIBLE);
        final CharSequence cancel = getText(StringIds.cancelText);
        final CloseClickListener clickListener = new CloseClickListener(this);
        final TextView cancelButton = (TextView) dialog.findViewById(ViewIds.cancelButton);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(new DismissDelegateClickListener(dialog, clickListener));
        cancelButton.setVisibility(AppUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        dialog.show();
    }
}
