/*
 * Tests helper types for a Google Play services API layer. ApiIdentity is expected to compare by
 * API, options and account, and ListenerIdentity by target object identity and method name.
 * ConnectionCollector turns one result per identity into a Task that completes when all have
 * reported, failing with a ConnectionResultReport if any result failed. StatusExceptionConverter
 * is expected to pick ResolvableApiException only for a status with a resolution, and
 * ActivityHolder reports which activity type it wraps. A platform and an androidx lifecycle
 * fragment forward activity stages to registered LifecycleCallbacks, catching late ones up with
 * the saved bundle.
 */
package gms.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import api.ApiDefinition;
import api.ConnectionResultReport;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApiHelpersTest {
    /**
     * Two definitions that differ only by name, so identities can differ by API alone.
     */
    private static final ApiDefinition<ApiDefinition.Options> GAMES = new ApiDefinition<>("Games");
    private static final ApiDefinition<ApiDefinition.Options> SAVES = new ApiDefinition<>("Saves");

    @Test
    public void identitiesAreEqualByApiOptionsAndAccount() {
        // The arguments are the API, its options and an account name. Equal arguments must give
        // equal objects with equal hash codes.
        ApiIdentity<ApiDefinition.Options> games = ApiIdentity.of(GAMES, null, "ann");
        assertEquals(games, ApiIdentity.of(GAMES, null, "ann"));
        assertEquals(games.hashCode(), ApiIdentity.of(GAMES, null, "ann").hashCode());
        assertNotEquals(games, ApiIdentity.of(GAMES, null, "bob"));
        assertNotEquals(games, ApiIdentity.of(SAVES, null, "ann"));
        assertEquals("Games", games.getApiName());
    }

    @Test
    public void collectorCompletesWhenEveryApiHasReported() {
        ApiIdentity games = ApiIdentity.of(GAMES, null, null);
        ApiIdentity saves = ApiIdentity.of(SAVES, null, null);
        ConnectionCollector collector = new ConnectionCollector(List.of(games, saves));
        // One pending key is held for each identity passed in.
        assertEquals(2, collector.getPendingKeys().size());
        collector.addResult(games, ConnectionResult.RESULT_SUCCESS, "games ok");
        Task task = collector.getTask();
        // The task stays incomplete until every pending identity has a result.
        assertFalse(task.isComplete());
        collector.addResult(saves, ConnectionResult.RESULT_SUCCESS, "saves ok");
        // On success, the task's result maps each identity to the message given with its result.
        assertEquals(Map.of(games, "games ok", saves, "saves ok"), task.getResult());

        ConnectionCollector failing = new ConnectionCollector(List.of(games, saves));
        // A single failed result makes the whole task fail once the last identity reports.
        failing.addResult(games, new ConnectionResult(ConnectionResult.NETWORK_ERROR), "offline");
        failing.addResult(saves, ConnectionResult.RESULT_SUCCESS, "saves ok");
        // The report holds a ConnectionResult for every identity. Results given as int codes, as
        // for saves, also appear as ConnectionResult objects.
        ConnectionResultReport report = (ConnectionResultReport) failing.getTask().getException();
        assertEquals(ConnectionResult.NETWORK_ERROR, ((ConnectionResult) report.results.get(games)).getErrorCode());
        assertTrue(((ConnectionResult) report.results.get(saves)).isSuccess());
    }

    @Test
    public void statusBecomesAResolvableExceptionOnlyWithAResolution() {
        StatusExceptionConverter converter = new StatusExceptionConverter();
        // This status has no PendingIntent, so the converter returns exactly ApiException, not a
        // subclass.
        Exception plain = converter.toException(new Status(8, "internal"));
        assertEquals(ApiException.class, plain.getClass());
        // FLAG_IMMUTABLE is given because recent Android versions require a mutability flag on
        // every PendingIntent.
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        assertTrue(converter.toException(new Status(6, "sign in", resolution)) instanceof ResolvableApiException);
    }

    @Test
    public void listenerIdentityAndActivityHolder() {
        Object target = new Object();
        // Two identities are equal for the same target object and method name.
        assertEquals(new ListenerIdentity<>(target, "onScore"), new ListenerIdentity<>(target, "onScore"));
        assertEquals(new ListenerIdentity<>(target, "onScore").hashCode(), new ListenerIdentity<>(target, "onScore").hashCode());
        assertNotEquals(new ListenerIdentity<>(target, "onScore"), new ListenerIdentity<>(target, "onLevel"));
        // "a" and new String("a") are equal strings but different objects. The identities differ,
        // so targets are compared by reference.
        assertNotEquals(new ListenerIdentity<>("a", "onScore"), new ListenerIdentity<>(new String("a"), "onScore"));

        // get() without setup is enough, since the holder only looks at the activity's type.
        ActivityHolder plain = new ActivityHolder(Robolectric.buildActivity(Activity.class).get());
        assertTrue(plain.isActivity());
        assertFalse(plain.isFragmentActivity());
        FragmentActivity fragmentActivity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertSame(fragmentActivity, new ActivityHolder(fragmentActivity).getFragmentActivity());
    }

    /** Records each stage it is given; saves its name in its state. */
    private static final class Recorder extends LifecycleCallback {
        final List<String> stages = new ArrayList<>();

        Recorder() {
            // The recorder never uses the host passed to the base constructor.
            super(null);
        }

        /**
         * Records the restored name, or "null". So "create recorder" shows a restore from a bundle
         * written by onSaveInstanceState.
         */
        @Override public void onCreate(Bundle saved) { stages.add("create " + (saved == null ? null : saved.getString("name"))); }
        @Override public void onStart() { stages.add("start"); }
        @Override public void onResume() { stages.add("resume"); }
        @Override public void onStop() { stages.add("stop"); }
        @Override public void onDestroy() { stages.add("destroy"); }
        @Override public void onSaveInstanceState(Bundle out) { out.putString("name", "recorder"); }
    }

    @Test
    public void platformHostPassesStagesAndBringsALateCallbackUpWithItsBundle() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // commitNow adds the host at once, so host() can find it by tag straight away.
        controller.get().getFragmentManager().beginTransaction().add(new PlatformLifecycleFragment(), "host").commitNow();
        Recorder early = new Recorder();
        // The callback is added after the activity has resumed. Nothing is delivered until the
        // looper idles, and then it gets create, start and resume in order.
        host(controller).addCallback("recorder", early);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("create null", "start", "resume"), early.stages);

        // Recreating stops and destroys the old activity, so early records stop and destroy;
        // Recorder records no pause stage. The host is restored under the same tag with the saved
        // state.
        controller.recreate();
        Recorder late = new Recorder();
        // A new callback under the same key records nothing until the looper runs.
        host(controller).addCallback("recorder", late);
        assertTrue(late.stages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // late receives the name that early saved before the recreate.
        assertEquals(List.of("create recorder", "start", "resume"), late.stages);
        assertEquals(List.of("create null", "start", "resume", "stop", "destroy"), early.stages);
        // The newer callback replaces the old one under its key.
        assertSame(late, host(controller).getCallback("recorder", Recorder.class));
    }

    private static LifecycleHost host(ActivityController<Activity> controller) {
        // After recreate this is a new fragment instance, so it is looked up each time rather than
        // kept.
        return (LifecycleHost) controller.get().getFragmentManager().findFragmentByTag("host");
    }

    @Test
    public void androidxHostPassesEachStage() {
        // Only created, so the callback below is registered before the activity starts.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        GmsLifecycleFragment host = new GmsLifecycleFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        Recorder recorder = new Recorder();
        host.addCallback("recorder", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Each later stage reaches the callback through the host. Pause does not appear because
        // Recorder does not record it.
        controller.start().resume().pause().stop().destroy();
        assertEquals(List.of("create null", "start", "resume", "stop", "destroy"), recorder.stages);
    }
}
