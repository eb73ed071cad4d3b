/*
 * Drives the client's remote layer under Robolectric: timer handles, the write stream's health
 * check, the online-state timer, failures on the async queue, delayed tasks, keepalive failures
 * and calls on a closed connection. Tests build a client with the statically imported db and
 * client helpers, then poke the objects behind it directly. runDelayedNow fires a queued timer at
 * once instead of waiting out its delay.
 */
package remote;

import static core.ClientJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.dispatch.*;
import com.google.android.gms.tasks.*;
import com.google.firebase.firestore.FirebaseFirestore;
import core.FirestoreClient;
import firestore.api.*;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rpc.ScheduledTask;
import sched.TaskHolder;
import transport.Connection;
import util.TimerId;

/** Remote-store timers, streams and transport, on the client's objects. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {
    /**
     * Follows the remote store's datastore to its channel provider and awaits the provider's task,
     * which yields the Connection that newCall and the keepalive come from.
     */
    static Connection connection(FirestoreClient c) throws Exception {
        return (Connection) await((Task) ((Datastore) c.remoteStore.datastore).channel.callProvider.channelTask);
    }

    /**
     * Starts the call with a PipelineObserver on the client's datastore and a fresh PendingResult,
     * then returns the task of that result's completion source, so a test can see whether and how
     * the call ended.
     */
    static Task observe(FirestoreClient c, rpc.Call call) {
        firestore.shared.PendingResult pending = new firestore.shared.PendingResult();
        call.start(new PipelineObserver((Datastore) c.remoteStore.datastore, pending), new rpc.Headers());
        return ((TaskCompletionSource) pending.completion).getTask();
    }

    @Test
    public void cancelTimerClearsCallback() throws Exception {
        TimerOwner pending = new TimerOwner(), fired = new TimerOwner();
        pending.handle = new timer.TimerHandle(() -> { }, 60000);
        fired.handle = new timer.TimerHandle(() -> { }, 0);
        pending.callback = fired.callback = "callback";
        // Waits until the zero-delay timer has run, so that when both are dispatched one handle is
        // still pending and the other has finished.
        while (!((ScheduledTask) fired.handle.task).finished) {
            Thread.sleep(5);
        }
        new DispatchRunnable(pending, 0).run();
        new DispatchRunnable(fired, 0).run();
        assertEquals(List.of(true, false), List.of(((ScheduledTask) pending.handle.task).cancelled, ((ScheduledTask) fired.handle.task).cancelled));
        // The conditional is null only when both owners' callbacks are null, so one assertion
        // covers both.
        assertNull(pending.callback != null ? pending.callback : fired.callback);
    }

    @Test
    public void openStreamArmsOneHealthCheck() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        await(set(db, "rooms/a", 1));
        WriteStream ws = (WriteStream) c.remoteStore.writeStream;
        Object check = ws.healthCheck;
        assertTrue(ws.isOpen() && check != null);
        streams.StreamHolder holder = new streams.StreamHolder();
        holder.stream = ws;
        // The holder passed through DispatchRunnable with 22 must leave the armed check in place:
        // the same object, not a new one.
        on(c, new DispatchRunnable(holder, 22));
        assertSame(check, ws.healthCheck);
        // Firing the health-check timeout clears the check without closing the stream.
        c.asyncQueue.runDelayedNow(TimerId.HEALTH_CHECK_TIMEOUT);
        on(c, () -> { });
        assertNull(ws.healthCheck);
        assertTrue(ws.isOpen());
    }

    @Test
    public void onlineStateTimeoutGoesOffline() throws Exception {
        FirestoreClient c = client(db(false, null));
        OnlineStateTracker t = (OnlineStateTracker) c.remoteStore.onlineStateTracker;
        on(c, t::handleStreamStart);
        assertNotNull(t.timer);
        c.asyncQueue.runDelayedNow(TimerId.ONLINE_STATE_TIMEOUT);
        on(c, () -> { });
        assertTrue(t.state == 3 && t.timer == null);
        // Restarting and setting state 2 happen in one queued task, and the timeout fired
        // afterwards must leave state 2 in place.
        on(c, () -> {
            t.handleStreamStart();
            t.updateState(2);
        });
        c.asyncQueue.runDelayedNow(TimerId.ONLINE_STATE_TIMEOUT);
        on(c, () -> { });
        assertEquals(2, t.state);
    }

    @Test
    public void queueFailureIsRethrownWrapped() throws Exception {
        FirestoreClient c = client(db(false, null));
        IllegalStateException boom = new IllegalStateException("boom");
        assertThrows(IllegalStateException.class, () -> on(c, () -> {
            throw boom;
        }));
        on(c, () -> { });
        // The failure also reaches the main looper: idling it throws a RuntimeException whose
        // cause is the original exception object.
        RuntimeException e = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Internal error in Cloud Firestore (26.6.0).", e.getMessage());
        assertSame(boom, e.getCause());
        OutOfMemoryError oom = new OutOfMemoryError();
        // The thrown OutOfMemoryError is a different one, whose cause is the given Error.
        assertSame(oom, assertThrows(OutOfMemoryError.class, () -> new DispatchRunnable(oom, 26).run()).getCause());
    }

    @Test
    public void delayedTaskRunsNowUnlessCancelled() throws Exception {
        FirestoreClient c = client(db(false, null));
        AtomicInteger ran = new AtomicInteger();
        TaskHolder due = c.asyncQueue.schedule(TimerId.KEEPALIVE, 60000, ran::incrementAndGet);
        c.asyncQueue.schedule(TimerId.KEEPALIVE, 60000, () -> ran.addAndGet(10)).stop();
        // Two runDelayedNow calls run the due task only once and never run the stopped one, so the
        // count ends at 1.
        c.asyncQueue.runDelayedNow(TimerId.KEEPALIVE);
        c.asyncQueue.runDelayedNow(TimerId.KEEPALIVE);
        on(c, () -> { });
        assertEquals(1, ran.get());
        assertNull(due.first);
        TaskHolder later = c.asyncQueue.schedule(TimerId.KEEPALIVE, 60000, ran::incrementAndGet);
        assertThrows(IllegalStateException.class, () -> new DispatchRunnable(later, 27).run());
    }

    @Test
    public void keepaliveFailureFailsTheTransport() throws Exception {
        FirebaseFirestore db = db(false, null);
        FirestoreClient c = client(db);
        await(set(db, "rooms/a", 1));
        Connection conn = connection(c);
        Task listen = observe(c, conn.newCall(Datastore.method("Listen", rpc.MethodType.BIDI_STREAMING)));
        // A keepalive result of 0L leaves the call running, while an IOException fails it with
        // UNAVAILABLE.
        new KeepaliveRunnable(conn.keepalive, 0L).run();
        assertFalse(listen.isComplete());
        new KeepaliveRunnable(conn.keepalive, new IOException("ping")).run();
        FirestoreException e = assertThrows(FirestoreException.class, () -> await(listen));
        assertEquals(List.of(ErrorCode.UNAVAILABLE, "Keepalive failed. The connection is likely gone"), List.of(e.code, e.getMessage()));
        on(c, () -> { });
        // The write stream ends in its Error state, yet a new write made afterwards still
        // completes.
        assertEquals(StreamState.Error, ((WriteStream) c.remoteStore.writeStream).state);
        assertNull(await(set(db, "rooms/a", 2)));
    }

    @Test
    public void closedConnectionCallsCloseAtStart() throws Exception {
        FirestoreClient c = client(db(false, null));
        Connection conn = connection(c);
        await(c.terminate());
        // After terminate, the old connection hands out a LogSink that closes with UNAVAILABLE as
        // soon as it is started, unlike one built directly with 1.
        rpc.Call call = conn.newCall(Datastore.method("Commit", rpc.MethodType.SERVER_STREAMING));
        assertTrue(call instanceof LogSink);
        assertEquals(ErrorCode.UNAVAILABLE, code(observe(c, call)));
        assertFalse(observe(c, new LogSink(1)).isComplete());
    }
}
