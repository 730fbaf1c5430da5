package com.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import app.res.ViewIds;

import com.game.unity.communicator.UnityMessageReceiver;
import com.game.unity.web.WebActivity;
import com.game.unity.web.WebLandscapeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebGameTest extends UnityHostTest {
    private static final String HTML = "%3Chtml%3E%3Cbody%3EHello+game%3C%2Fbody%3E%3C%2Fhtml%3E";

    /**
     * Routes a JSON payload through the same entry point Unity calls.
     */
    private static void openGame(String json) {
        UnityMessageReceiver.onRequestAsync("GAME_WEBVIEW", "gameweb://game", json);
    }

    @Test
    public void gameOpensItsHtmlAndBackAsksBeforeClosing() {
        openGame("{\"gameId\":\"7\",\"gameName\":\"Cards\",\"htmlValue\":\"" + HTML + "\",\"screenType\":2}");
        WebLandscapeActivity activity = startedActivity(WebLandscapeActivity.class);
        // With no gameUrl, the HTML is loaded as data rather than by URL.
        assertEquals("<html><body>Hello game</body></html>",
                shadowOf(activity.webFragment.webView).getLastLoadDataWithBaseURL().data);

        activity.onBackPressed();
        // Back on a game page shows a dialog instead of finishing the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(res.ViewIds.title)).getText().toString());

        // Cancel closes the game and tells Unity.
        dialog.findViewById(res.ViewIds.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Cancelling sends exactly one message to Unity.
        assertEquals(1, unityMessages().size());
        assertTrue(unityMessages().get(0).contains("\"extra\":\"CLOSE_PAGE\""));
    }

    @Test
    public void confirmAndCloseButtonOnlyDismissTheDialog() {
        openGame("{\"gameUrl\":\"https://game.test/play\",\"screenType\":1}");
        WebActivity activity = startedActivity(WebActivity.class);
        // Each back press shows a fresh dialog, so getLatestDialog picks the one just shown for
        // each button.
        for (int button : new int[] {res.ViewIds.confirmButton, ViewIds.CLOSE_BUTTON}) {
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // Neither button finishes the page or reports anything to Unity.
        assertFalse(activity.isFinishing());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void screenTypeOneIsPortraitAndTheUrlComesBeforeTheHtml() {
        openGame("{\"gameUrl\":\"https://game.test/play\",\"htmlValue\":\"" + HTML + "\",\"screenType\":1}");
        WebActivity activity = startedActivity(WebActivity.class);
        assertEquals(WebActivity.class, activity.getClass());
        // The gameUrl is loaded and the htmlValue is ignored, so no data load happened.
        assertEquals("https://game.test/play", shadowOf(activity.webFragment.webView).getLastLoadedUrl());
        assertNull(shadowOf(activity.webFragment.webView).getLastLoadDataWithBaseURL());
        // This game page has no progress bar, unlike the plain URL page in WebPageTest.
        assertNull(activity.webFragment.progressBar);

        // A missing screenType is landscape.
        openGame("{\"gameUrl\":\"https://game.test/play\"}");
        // Without a screenType, the game opens in the landscape activity, as with 2.
        startedActivity(WebLandscapeActivity.class);
    }

    @Test
    public void badJsonOrNoPageOpensNothing() {
        openGame("{not json");
        openGame("{\"gameId\":\"7\",\"screenType\":1}");
        openGame("");
        // None of the three payloads starts a WebActivity, so startedActivity finds nothing and
        // returns null.
        assertNull(startedActivity(WebActivity.class));
    }
}
