/*
 * Sends mutation lists on the stream's current call and forwards the open event, each
 * acknowledgement and the close status to the remote store, which decides what to send next.
 */
package remote;

/** The stream that sends mutation batches to the backend and receives their acknowledgements in order. */
public final class WriteStream extends ManagedStream {
    private final playback.RemoteStore remoteStore;

    public WriteStream(Datastore datastore, util.AsyncQueue queue, playback.RemoteStore remoteStore) {
        super(datastore, queue, util.TimerId.WRITE_STREAM_CONNECTION_BACKOFF, "Write");
        this.remoteStore = remoteStore;
    }

    public void writeMutations(java.util.List mutations) {
        // This needs a live call: close() sets call to null, so a send is only possible between
        // opening and closing.
        call.send(mutations);
    }

    @Override
    protected void onOpen() {
        remoteStore.handleWriteStreamOpen();
    }

    @Override
    protected void onMessageReceived(Object message) {
        remoteStore.handleWriteResponse((WriteResponse) message);
    }

    @Override
    protected void onClosed(rpc.CallStatus status) {
        remoteStore.handleWriteStreamClose(status);
    }
}
