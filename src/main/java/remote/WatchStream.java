package remote;

/** The stream that listens for remote changes; its opening and failures feed the online state. */
public final class WatchStream extends ManagedStream {
    private final OnlineStateTracker tracker;

    public WatchStream(Datastore datastore, util.AsyncQueue queue, OnlineStateTracker tracker) {
        super(datastore, queue, util.TimerId.LISTEN_STREAM_CONNECTION_BACKOFF, "Listen");
        this.tracker = tracker;
    }

    @Override
    protected void onOpen() {
        tracker.handleStreamStart();
    }

    @Override
    protected void onMessageReceived(Object message) {
        tracker.updateState(2);
    }

    @Override
    protected void onClosed(rpc.CallStatus status) {
        if (!status.isOk()) {
            tracker.handleStreamFailure(status);
        }
    }
}
