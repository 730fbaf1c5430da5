/*
 * Robolectric tests of ContractsFragment, driven through Unity's current activity. The fragment is
 * attached headless, a request registered in its registry is launched, and results are fed back
 * through onActivityResult and onRequestPermissionsResult to check what reaches the callback. Each
 * value the callback gets is appended to results, so its size counts deliveries.
 */
package app.activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContractsFragmentTest {
    private final List<Uri> results = new ArrayList<>();

    /** Unity's activity gets the headless fragment, and a request for an image is registered. */
    private ContractsFragment attach() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ContractsFragment fragment = ContractsFragment.getOrAttach();
        // Runs the work queued on the main looper before the fragment is handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Launches the request for images and returns the request code of the activity that Unity's
     * activity started, which the tests then use to answer it.
     */
    private static int launch(RequestKey request) {
        request.launch("image/*");
        ShadowActivity unity = shadowOf(UnityPlayer.currentActivity);
        return unity.getNextStartedActivityForResult().requestCode;
    }

    @Test
    public void requestPicksContentAndItsUriReachesTheCallback() {
        ContractsFragment fragment = attach();
        // A second getOrAttach reuses the attached fragment and does not add another.
        assertSame(fragment, ContractsFragment.getOrAttach());
        assertSame(UnityPlayer.currentActivity, fragment.activity);

        RequestKey request = fragment.registry.register("pick", new ActivityResultContract(), results::add);
        request.launch("image/*");
        ShadowActivity.IntentForResult started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_OPENABLE));

        Uri image = Uri.parse("content://media/images/5");
        fragment.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(List.of(image), results);
    }

    @Test
    public void cancelledRepeatedUnknownAndPermissionResults() {
        ContractsFragment fragment = attach();
        RequestKey request = fragment.registry.register("pick", new ActivityResultContract(), results::add);
        int code = launch(request);
        // Of these three results only the cancelled one is delivered, as null; the same code again
        // and an unknown code (code + 1) reach no callback.
        fragment.onActivityResult(code, Activity.RESULT_CANCELED, null);
        fragment.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        fragment.onActivityResult(code + 1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/2")));
        assertEquals(1, results.size());
        assertNull(results.get(0));

        code = launch(request);
        // A permission result under a fresh request code also reaches the callback, and afterwards
        // no request is left pending.
        fragment.onRequestPermissionsResult(code, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(2, results.size());
        assertTrue(fragment.registry.pendingKeys.isEmpty());
    }
}
