package firestore.chain;

/** Provides calls: the Task that yields the connection (made on a background scheduler) and the queue to continue on. */
public final class CallProvider {
    public final Object channelTask;
    public final Object workQueue;

    public CallProvider(String host, util.AsyncQueue queue) {
        channelTask = com.google.android.gms.tasks.Tasks.call(executors.DelegatingScheduler.BACKGROUND, () -> new transport.Connection(host));
        workQueue = queue;
    }
}
