/*
 * Collects many unrelated one-shot jobs into a single Runnable type, so each can be handed to an
 * executor, handler or queue. The kind chosen at construction selects a branch in run, and that
 * branch casts payload to the type it expects; a mismatched pair fails with ClassCastException
 * only when run is called. Because both fields are final, every run of an instance repeats the
 * same job. Kinds 13 and 14 reschedule themselves by queuing a new instance with the same payload
 * and kind, which keeps a repeating cycle going until the stored task handle is cancelled.
 */
package app.dispatch;

import activity.ActivityHelper;
import activity.PendingAction;
import analytics.EventAction;
import analytics.AnalyticsCollector;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import audio.AudioManagers;
import auth.User;
import app.callbacks2.MultiCallback;
import channel.EventOutput;
import codec.CodecCallback;
import com.google.android.gms.tasks.Task;
import common.Holder;
import common.Operation;
import core.Callback;
import core.TransactionBody;
import errors.ErrorReporter;
import events.Chain;
import jobs.JobRunner;
import local.Backfiller;
import local.MutationQueue;
import local.Collector;
import local.Connectivity;
import local.DocumentReader;
import local.OverlayStore;
import local.RowCallback;
import local.SchemaMigrator;
import local.SqlDatabase;
import media.util.ListenerSet;
import media.LooperHandler;
import media.MediaLog;
import media.PostedTask;
import mutation.MutationBatch;
import net.ConnectivityProbe;
import net.MainThreadTask;
import player.AudioSessionHost;
import player.Entry;
import player.Message;
import player.PlayerCore;
import player.PlayerException;
import remote.BackendClient;
import remote.ManagedStream;
import remote.OnlineStateTracker;
import remote.StreamState;
import remote.StreamTask;
import render.FrameTask;
import rpc.ScheduledTask;
import sched.TaskHolder;
import sink.OutputState;
import sink.OutputTracker;
import persistence.Persistence;
import store.LocalCache;
import store.TransactionContext;
import streams.StreamHolder;
import timer.TimerHandle;
import ui.Completer;
import ui.Token;
import util.AsyncQueue;
import util.TimerId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/** Runs one of several small tasks; {@code kind} picks the task and {@code payload} is its target. */
public final class DispatchRunnable implements Runnable {
    /**
     * Kinds 0 to 28 have their own branches; any other value falls to the default branch, which
     * treats payload as a FrameTask.
     */
    public final int kind;
    public final Object payload;

    public DispatchRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The Token argument only selects this overload; the instance completes owner with null when
     * run.
     */
    public DispatchRunnable(Completer owner, Token unused) {
        this.kind = 21;
        this.payload = owner;
    }

    /**
     * The int argument only selects this overload and is not stored.
     */
    public DispatchRunnable(PlayerCore owner, int unused) {
        this.kind = 7;
        this.payload = owner;
    }

    /**
     * The player is not kept; only the message is stored, for kind 8 to deliver.
     */
    public DispatchRunnable(PlayerCore owner, Message payload) {
        this.kind = 8;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // The timer is cancelled only while its task has neither finished nor been
                // cancelled, so cancel is not issued twice. The callback is cleared in every case,
                // including when no timer was set.
                TimerOwner state = (TimerOwner) payload;
                TimerHandle handle = state.handle;
                if (handle != null) {
                    ScheduledTask task = (ScheduledTask) handle.task;
                    if (!task.finished && !task.cancelled) {
                        handle.cancel();
                    }
                }
                state.callback = null;
            }
            case 1 -> ((Worker) payload).execute();
            case 2 -> {
                // Re-posts work to the channel's own executor, so the channel task runs there
                // rather than on the thread running this instance.
                ChannelState owner = ((ChannelHolder) payload).channel;
                owner.executor.execute(new ChannelTask(owner, 10));
            }
            case 3 -> {
                androidx.lifecycle.f0_2 state = (androidx.lifecycle.f0_2) payload;
                androidx.lifecycle.v lifecycle = state.f;
                // Order matters here: when b is zero, c is set and ON_PAUSE is sent. ON_STOP
                // follows only when a is also zero and c is set, so a stop is never sent unless a
                // pause was recorded first.
                if (state.b == 0) {
                    state.c = true;
                    lifecycle.e(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (state.a == 0 && state.c) {
                    lifecycle.e(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    state.d = true;
                }
            }
            case 4 -> {
                PendingAction state = (PendingAction) payload;
                Runnable pending = state.action;
                // The action runs once and is then cleared, so repeated runs do nothing until a
                // new action is set. If the action throws, it stays set.
                if (pending != null) {
                    pending.run();
                    state.action = null;
                }
            }
            case 5 -> ActivityHelper.process((ActivityHelper) payload);
            case 6 -> {
                AudioSessionHost state = (AudioSessionHost) payload;
                Holder target = state.sessionState;
                Context context = state.context;
                int id = AudioManagers.get(context).generateAudioSessionId();
                // generateAudioSessionId returns -1 on failure, which is stored as 0. For example,
                // -1 becomes 0 and 42 stays 42.
                target.value = id == -1 ? 0 : id;
                Integer sessionId = (Integer) target.value;
                PostedTask update = new PostedTask(target, sessionId, 0);
                // The update carries the value read back from target, so the handler sees the
                // adjusted id, not the raw one.
                LooperHandler handler = (LooperHandler) target.second;
                // Only post while the handler's thread is still running.
                if (handler.handler.getLooper().getThread().isAlive()) {
                    handler.post(update);
                }
            }
            case 7 -> {
                // The event time is taken when this runs, not when the instance was posted.
                AnalyticsCollector collector = ((PlayerCore) payload).analytics;
                collector.sendEvent(collector.currentEventTime(), 1034, new com.google.protobuf.k2_2(19));
            }
            case 8 -> {
                Message message = (Message) payload;
                try {
                    synchronized (message) {
                    }
                    // The finally block marks the message processed even if its target throws, so
                    // anything waiting on it is released. A PlayerException is then logged and
                    // reported; any other exception still propagates after the mark.
                    try {
                        message.target.handle(message.type, message.content);
                    } finally {
                        message.markProcessed(true);
                    }
                } catch (PlayerException exc) {
                    MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exc);
                    ErrorReporter.report(exc);
                }
            }
            case 9 -> {
                AnalyticsCollector collector = (AnalyticsCollector) payload;
                collector.sendEvent(collector.currentEventTime(), 1028, new com.google.protobuf.k2_2(27));
                // Listeners are released only after the last event is sent, so that event still
                // reaches them.
                collector.listeners.release();
            }
            case 10 -> ((ListenerSet) payload).send(-1, new EventAction(27));
            case 11 -> {
                OutputTracker state = (OutputTracker) payload;
                // When elapsed reaches 300000, the output is flagged as stalled and the count
                // restarts from 0. For example, 300000 sets the flag and resets to 0, while 299999
                // changes nothing.
                if (state.elapsed >= 300000) {
                    ((OutputState) state.callback.target).stalled = true;
                    state.elapsed = 0L;
                }
            }
            case 12 -> {
                Holder awaiter = (Holder) payload;
                Entry receiver = (Entry) awaiter.second;
                // Fails fast if the awaiter has no receiver, before any transaction work starts.
                Objects.requireNonNull(receiver);
                // The body's task gets its completion listener on the async queue's executor, so
                // result handling runs on that queue with this same context.
                TransactionContext context = new TransactionContext((BackendClient) receiver.value);
                ((Task) ((TransactionBody) awaiter.third).apply(context)).addOnCompleteListener(
                        ((AsyncQueue) awaiter.first).executor,
                        new Callback(3, awaiter, context)
                );
            }
            case 13 -> {
                TaskHolder holder = (TaskHolder) payload;

                Backfiller backfiller = (Backfiller) holder.second;
                // The backfill runs inside a transaction named for logging, and the number of
                // documents written comes back as its result.
                Integer written = (Integer) ((Persistence) backfiller.persistence).callInTransaction(
                        "Backfill Indexes",
                        new MultiCallback(backfiller, 23)
                );
                Objects.requireNonNull(written);
                com.google.android.gms.internal.auth.g_2.logWithLevel(1, "IndexBackfiller", "Documents written: %s", new Object[] {written});
                // Queues the next pass with a delay of 60000. The handle is stored in holder.task
                // so the cycle can be cancelled.
                holder.task = ((AsyncQueue) holder.first).schedule(
                        TimerId.INDEX_BACKFILL,
                        60000L,
                        new DispatchRunnable(holder, 13)
                );
            }
            case 14 -> {
                GcScheduler scheduler = (GcScheduler) payload;
                LocalCache localCache = (LocalCache) scheduler.localCache;
                Collector collector = (Collector) scheduler.collector;
                ((Persistence) localCache.persistence).callInTransaction("Collect garbage", new Callback(6, localCache, collector));
                // Marked started only after the first collection returns. The next run is queued
                // with a delay of 300000.
                scheduler.started = true;
                scheduler.task = ((AsyncQueue) scheduler.queue).schedule(TimerId.GARBAGE_COLLECTION, 300000L, new DispatchRunnable(scheduler, 14));
            }
            case 15 -> {
                SchemaMigrator migrator = (SchemaMigrator) payload;
                // A one-element array lets the row callback record its finding for this method to
                // read afterwards.
                Boolean[] hasEntry = {Boolean.FALSE};
                SqlDatabase db = (SqlDatabase) migrator.database;
                db.query("SELECT migration_name FROM data_migrations").forEach(new RowCallback(hasEntry, 1));
                if (hasEntry[0]) {
                    Set<String> uids = new HashSet<>();
                    Cursor cursor = db.query("SELECT DISTINCT uid FROM mutation_queues").cursor();
                    // The cursor is closed on both paths. On failure, an error raised by close is
                    // attached as suppressed, so the read error is the one that propagates.
                    try {
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0));
                        }
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    cursor.close();
                    DocumentReader serializer = db.serializer;
                    // For each user, the keys of all queued batches are gathered into a set, so a
                    // key found in several batches is read only once. Those documents are then
                    // read and applied through an Operation that holds the user's queue, overlays
                    // and index.
                    for (String uid : uids) {
                        User user = new User(uid);
                        MutationQueue queue = db.queueFor(user, db.indexFor(user));
                        Set keysForBatch = new HashSet<>();
                        ArrayList<?> batches = (ArrayList<?>) ((Holder) queue).items();
                        for (Object batch : batches) {
                            keysForBatch.addAll(((MutationBatch) batch).keys());
                        }
                        OverlayStore overlays = db.overlaysFor(user);
                        new Operation(
                                serializer,
                                queue,
                                overlays,
                                db.indexFor(user),
                                25
                        ).apply(serializer.read(keysForBatch));
                    }
                    // The marker row is deleted only after every user is processed. If any user
                    // throws, the marker stays and the migration runs again next time.
                    db.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                }
            }
            case 16 -> ((io.flutter.plugin.platform.s_2) payload).d(false);
            case 17 -> ((SchemaMigrator) payload).migrate();
            // Fires the chain link after payload, not payload itself.
            case 18 -> ((Chain) ((Chain) payload).next).fire();
            case 19 -> {
                CodecCallback callback = (CodecCallback) payload;
                synchronized (callback.lock) {
                    // Once shut down, the counter is left untouched.
                    if (callback.shutDown) {
                        return;
                    }
                    // Flushes only when the count reaches exactly 0; dropping below 0 records an
                    // IllegalStateException instead. For example, 2 becomes 1 with no action, 1
                    // becomes 0 and flushes, and 0 becomes -1 and records the error.
                    long left = callback.pendingFlushes - 1;
                    callback.pendingFlushes = left;
                    if (left <= 0) {
                        if (left < 0) {
                            synchronized (callback.lock) {
                                callback.error = new IllegalStateException();
                            }
                        } else {
                            callback.flush();
                        }
                    }
                }
            }
            case 20 -> {
                ConnectivityProbe probe = (ConnectivityProbe) payload;
                EventOutput sender = probe.sink;
                ConnectivityManager manager = (ConnectivityManager) probe.context.service;
                // The active network is looked up at run time, so the sink gets the current
                // capabilities.
                Network network = manager.getActiveNetwork();
                sender.send(Connectivity.describe(manager.getNetworkCapabilities(network)));
            }
            case 21 -> ((Completer) payload).complete(null);
            case 22 -> {
                ManagedStream stream = (ManagedStream) ((StreamHolder) payload).stream;
                // The identity hash is logged in hex to tell stream instances apart.
                com.google.android.gms.internal.auth.g_2.logWithLevel(1, stream.getClass().getSimpleName(), "(%x) Stream is open", new Object[] {System.identityHashCode(stream)});
                stream.state = StreamState.Open;
                // Resetting the backoff on open means a later reconnect does not inherit earlier
                // delays.
                stream.backoff.reset();
                // The health check is scheduled only if none exists; an existing timer is kept as
                // it is.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.queue.schedule(
                            TimerId.HEALTH_CHECK_TIMEOUT,
                            10000L,
                            new StreamTask(stream, 1)
                    );
                }
            }
            case 23 -> {
                OnlineStateTracker tracker = (OnlineStateTracker) payload;
                // The timer reference is cleared first because this timer has now fired. The
                // assertion then requires state 1 before the tracker logs the failure and moves to
                // state 3.
                tracker.timer = null;
                base.Assertions.hardAssert(
                        "Timer should be canceled if we transitioned to a different state.",
                        tracker.state == 1
                );
                tracker.logFailure("Backend didn't respond within 10 seconds\n");
                tracker.setState(3);
            }
            case 24 -> ((EventOutput) payload).send(null);
            case 25 -> {
                JobRunner runner = (JobRunner) payload;
                try {
                    boolean[] busy = {true};
                    // With 3000 tries and a 200 ms sleep between them, the wait is capped at about
                    // 600 seconds. Each try posts a main-thread task that updates busy[0].
                    int i = 3000;
                    // Polls the main thread every 200 ms until the job reports it is done.
                    while (busy[0]) {
                        new Handler(Looper.getMainLooper()).post(new MainThreadTask(15, runner, busy));
                        if (--i <= 0) {
                            throw new Exception("Timeout waiting for the job to finish");
                        }
                        if (busy[0]) {
                            Thread.sleep(200L);
                        }
                    }
                } catch (Exception error) {
                    // A timeout or interruption is passed to the main thread. worker is cleared on
                    // both paths.
                    new Handler(Looper.getMainLooper()).post(new MainThreadTask(16, runner, error));
                }
                runner.worker = null;
            }
            case 26 -> {
                Throwable cause = (Throwable) payload;
                // An OutOfMemoryError is rethrown as a new one with guidance and the original as
                // its cause; any other throwable is wrapped in a RuntimeException. Either way, the
                // error is thrown on the thread running this.
                if (cause instanceof OutOfMemoryError) {
                    OutOfMemoryError error = new OutOfMemoryError("Firestore (26.6.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                    error.initCause(cause);
                    throw error;
                }
                throw new RuntimeException("Internal error in Cloud Firestore (26.6.0).", cause);
            }
            case 27 -> {
                TaskHolder holder = (TaskHolder) payload;
                ((AsyncQueue) holder.second).checkThread();
                if (holder.first != null) {
                    holder.stop();
                    ((Runnable) holder.task).run();
                }
            }
            // Quits the thread's looper; messages still queued are not delivered.
            case 28 -> ((HandlerThread) payload).quit();
            // Any kind not listed above lands here, so payload must be a FrameTask.
            default -> ((FrameTask) payload).finish();
        }
    }
}
