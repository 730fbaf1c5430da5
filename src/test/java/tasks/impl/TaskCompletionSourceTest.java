/*
 * Tests a TaskCompletionSource and the Task it completes. Listeners without an executor are
 * expected to run on the main looper once it idles, while listeners with an executor run on that
 * executor at completion, and a listener added afterwards is called at once. Any failure that is
 * not an ApiException is expected to reach failure listeners as an ApiException with
 * INTERNAL_ERROR and the original message, while getResult throws WrappedExecutionException, or
 * the failure itself when its type is requested. A source completes once: set methods then throw
 * DuplicateCompletionException naming the earlier outcome, and try methods return false.
 */
package tasks.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskCompletionSourceTest {
    private final List<Object> events = new ArrayList<>();
    /**
     * Runs each listener on the calling thread, so its effect shows without running the looper.
     */
    private final Executor direct = Runnable::run;

    @Test
    public void listenersHearOfSuccessOnTheMainThreadOrTheirExecutor() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<String> task = source.getTask();
        task.addOnSuccessListener(result -> events.add("main " + result));
        task.addOnSuccessListener(direct, result -> events.add("direct " + result));
        task.addOnCompleteListener(done -> events.add("complete " + done.isSuccessful()));
        task.addOnFailureListener(direct, e -> events.add("failure"));

        source.setResult("done");
        // Only the listener with an executor has run. Listeners without one wait on the main
        // looper.
        assertEquals(List.of("direct done"), events);
        shadowOf(Looper.getMainLooper()).idle();
        // Success listeners run before the complete listener, in the order they were added. The
        // failure listener never runs.
        assertEquals(List.of("direct done", "main done", "complete true"), events);

        // A listener added after completion hears at once.
        task.addOnSuccessListener(direct, result -> events.add("late " + result));
        // Three events came before, so the late listener's event lands at index 3.
        assertEquals("late done", events.get(3));
        assertEquals("done", task.getResult());
    }

    @Test
    public void failureListenersGetTheMappedException() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // events::add fits both listener types, so failure and success alike land in events.
        source.getTask().addOnFailureListener(direct, events::add);
        source.getTask().addOnSuccessListener(direct, events::add);
        source.setException(new IOException("disk full"));
        // The IOException arrives mapped to an ApiException with INTERNAL_ERROR, and its message
        // becomes the status message. No success was recorded.
        ApiException mapped = (ApiException) events.get(0);
        assertEquals(CommonStatusCodes.INTERNAL_ERROR, mapped.getStatusCode());
        assertEquals("disk full", mapped.getStatus().getStatusMessage());

        ApiException api = new ApiException(new Status(CommonStatusCodes.TIMEOUT));
        TaskCompletionSource<String> second = new TaskCompletionSource<>();
        // An ApiException is passed through as the same object. The listener added after the
        // failure hears of it at once.
        second.setException(api);
        second.getTask().addOnFailureListener(direct, events::add);
        assertSame(api, events.get(1));
        // Listeners of the first source are not called again.
        assertEquals(2, events.size());

        // A plain getResult on a failed task throws WrappedExecutionException. Its cause carries
        // the message "disk full".
        WrappedExecutionException wrapped = assertThrows(WrappedExecutionException.class, () -> source.getTask().getResult());
        assertEquals("disk full", wrapped.getCause().getMessage());
        // When the failure has the requested type, it is thrown as that type.
        assertThrows(IOException.class, () -> source.getTask().getResult(IOException.class));
    }

    @Test
    public void aTaskCompletesOnce() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        IllegalStateException early = assertThrows(IllegalStateException.class, () -> source.getTask().getResult());
        assertEquals(IllegalStateException.class, early.getClass());

        source.setResult(5);
        // A second set call throws, and the message names the earlier outcome with its value.
        DuplicateCompletionException twice = assertThrows(DuplicateCompletionException.class, () -> source.setResult(6));
        assertEquals("Complete with: result 5", twice.getMessage());
        assertThrows(DuplicateCompletionException.class, () -> source.setException(new IOException()));
        // The try variants do not throw. They return false and leave the first result, 5, in
        // place.
        assertFalse(source.trySetResult(7));
        assertFalse(source.trySetException(new IOException()));
        assertEquals(5, (int) source.getTask().getResult());

        TaskCompletionSource<Integer> failed = new TaskCompletionSource<>();
        // The first completion through a try method returns true.
        assertTrue(failed.trySetException(new IOException("gone")));
        DuplicateCompletionException again = assertThrows(DuplicateCompletionException.class, () -> failed.setResult(1));
        // After a failure, the message says only "failure", and the cause is the earlier
        // exception.
        assertEquals("Complete with: failure", again.getMessage());
        assertEquals("gone", again.getCause().getMessage());
    }
}
