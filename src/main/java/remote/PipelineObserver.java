/*
 * Collects the responses of one server-streaming call and completes the pending result once,
 * either with a copy of the list or with the status as an exception. A 60 s timer closes it with
 * DEADLINE_EXCEEDED while deadline.callback is set.
 */
package remote;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;

/**
 * Collects a server stream's responses and completes the pending result with the list, or with
 * the status error. A 60 s deadline fails it with DEADLINE_EXCEEDED.
 */
public final class PipelineObserver extends rpc.CallListener {
    public final Datastore datastore;
    private final firestore.shared.PendingResult pending;
    private final ArrayList responses = new ArrayList();
    private final app.dispatch.TimerOwner deadline = new app.dispatch.TimerOwner();

    public PipelineObserver(Datastore datastore, firestore.shared.PendingResult pending) {
        this.datastore = datastore;
        this.pending = pending;
        deadline.callback = this;
        deadline.handle = new timer.TimerHandle(() -> {
            Object callback = deadline.callback;
            if (callback != null) {
                ((PipelineObserver) callback).onClose(new rpc.CallStatus(firestore.api.ErrorCode.DEADLINE_EXCEEDED, "Deadline exceeded"), null);
            }
        }, 60000L);
    }

    @Override
    public synchronized void onMessage(Object message) {
        responses.add(message);
    }

    @Override
    public synchronized void onClose(rpc.CallStatus status, rpc.Headers trailers) {
        // Runs the deadline owner's kind-0 dispatch before the result is completed.
        new app.dispatch.DispatchRunnable(deadline, 0).run();
        TaskCompletionSource source = (TaskCompletionSource) pending.completion;
        // trySet makes whichever close comes second, the stream's or the deadline's, a no-op.
        if (status.isOk()) {
            source.trySetResult(new ArrayList(responses));
        } else {
            source.trySetException(status.toException());
        }
    }
}
