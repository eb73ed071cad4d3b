/*
 * Runs one bidirectional call at a time and hands its events to a subclass through onOpen,
 * onMessageReceived and onClosed. start() asks the channel's call provider for the call and wires
 * the listener on the queue. close() stops the health check and the backoff, drops the current
 * call and reports the status. The state field is shared by all three and decides whether a start
 * connects at once or waits out the backoff.
 */
package remote;

import com.google.android.gms.tasks.Task;

import rpc.CallStatus;

/**
 * A long-lived call to the backend. Responses and the close are handed to the subclass on the
 * queue. A failed stream restarts after its backoff; opening resets the backoff (DispatchRunnable kind 22).
 */
public abstract class ManagedStream {
    public StreamState state = StreamState.Initial;
    public final util.ExponentialBackoff backoff;
    public Object healthCheck;
    public final util.AsyncQueue queue;
    protected final Datastore datastore;
    private final String method;
    protected rpc.Call call;

    protected ManagedStream(Datastore datastore, util.AsyncQueue queue, util.TimerId backoffTimer, String method) {
        this.datastore = datastore;
        this.queue = queue;
        this.method = method;
        backoff = new util.ExponentialBackoff(queue, backoffTimer);
    }

    /**
     * Backoff counts as started, so stop() can still close a stream that is waiting to restart.
     */
    public boolean isStarted() {
        return state == StreamState.Starting || state == StreamState.Open || state == StreamState.Backoff;
    }

    public boolean isOpen() {
        return state == StreamState.Open;
    }

    public void start() {
        // From Error no connection is made here: StreamTask tag 0 runs after the backoff and
        // restarts the stream only if the state is still Backoff.
        if (state == StreamState.Error) {
            state = StreamState.Backoff;
            backoff.backoffAndRun(new StreamTask(this, 0));
            return;
        }
        state = StreamState.Starting;
        firestore.chain.CallProvider provider = datastore.channel.callProvider;
        ((Task) provider.channelTask).continueWithTask(queue.executor, new firestore.api.TaggedFunction(27, provider, Datastore.method(method, rpc.MethodType.BIDI_STREAMING)))
                .addOnCompleteListener(queue.executor, task -> {
                    // A stop or close while the call was being created moves the state away from
                    // Starting, so a late result is dropped.
                    if (state != StreamState.Starting) {
                        return;
                    }
                    if (!task.isSuccessful()) {
                        // Failing to get a call is treated as a stream error, which leaves the
                        // state at Error so that the next start backs off.
                        close(new CallStatus(firestore.api.ErrorCode.UNAVAILABLE, String.valueOf(task.getException())));
                        return;
                    }
                    rpc.Call c = (rpc.Call) task.getResult();
                    call = c;
                    c.start(new rpc.CallListener() {
                        @Override
                        public void onMessage(Object message) {
                            queue.enqueueAndForget(() -> {
                                // Callbacks are re-queued to stay in order with other queue work.
                                // The identity check ignores events from a call that close() has
                                // already cleared or that a newer start has replaced.
                                if (call == c) {
                                    onMessageReceived(message);
                                }
                            });
                        }

                        @Override
                        public void onClose(CallStatus status, rpc.Headers trailers) {
                            queue.enqueueAndForget(() -> {
                                if (call == c) {
                                    close(status);
                                }
                            });
                        }
                    }, datastore.channel.headers);
                    c.request(1);
                    streams.StreamHolder holder = new streams.StreamHolder();
                    holder.stream = this;
                    new app.dispatch.DispatchRunnable(holder, 22).run();
                    onOpen();
                });
    }

    /** Ends the stream without error; it can be started again at once. */
    public void stop() {
        if (isStarted()) {
            close(CallStatus.OK);
        }
    }

    /** Ends the stream; an error status leaves it in Error so the next start backs off. */
    void close(CallStatus status) {
        if (healthCheck != null) {
            ((sched.TaskHolder) healthCheck).stop();
            healthCheck = null;
        }
        backoff.cancel();
        // For example, CallStatus.OK leads to Initial, while UNAVAILABLE leads to Error.
        state = status.isOk() ? StreamState.Initial : StreamState.Error;
        rpc.Call c = call;
        call = null;
        // Only a clean close half-closes the call; after an error it is just dropped.
        if (c != null && status.isOk()) {
            c.halfClose();
        }
        onClosed(status);
    }

    /** The next start skips the backoff delay. */
    public void inhibitBackoff() {
        // The caller must stop the stream first, because a running or backing-off stream would
        // keep its own state.
        base.Assertions.hardAssert("Backoff can be inhibited only when stopped", !isStarted());
        state = StreamState.Initial;
        backoff.reset();
    }

    protected abstract void onOpen();

    protected abstract void onMessageReceived(Object message);

    protected abstract void onClosed(CallStatus status);
}
