package playback;

import java.util.ArrayDeque;

import mutation.MutationBatch;
import remote.OnlineStateTracker;
import remote.WriteStream;

/**
 * The client's network side. Pending local batches move into the write pipeline (at most 10)
 * and go out on the write stream; acknowledgements and rejections go back to the sync engine.
 */
public final class RemoteStore {
    public boolean networkEnabled;
    public final Object datastore;
    public final Object onlineStateTracker;
    public final Object writeStream;
    public final Object watchStream;
    public core.StoreEngine syncEngine;
    private final core.StoreEngine localStore;
    private final ArrayDeque<MutationBatch> writePipeline = new ArrayDeque<>();

    public RemoteStore(core.StoreEngine localStore, remote.Datastore datastore, util.AsyncQueue queue) {
        this.localStore = localStore;
        this.datastore = datastore;
        onlineStateTracker = new OnlineStateTracker(queue);
        writeStream = new WriteStream(datastore, queue, this);
        watchStream = new remote.WatchStream(datastore, queue, (OnlineStateTracker) onlineStateTracker);
    }

    public void enableNetwork() {
        networkEnabled = true;
        fillWritePipeline();
    }

    /** Stops the streams; unacknowledged batches leave the pipeline and are sent again later. */
    public void disableNetworkInternal() {
        ((WriteStream) writeStream).stop();
        ((remote.WatchStream) watchStream).stop();
        writePipeline.clear();
    }

    public void shutdown() {
        networkEnabled = false;
        disableNetworkInternal();
        ((remote.Datastore) datastore).shutdown();
    }

    /** Adds queued batches up to the limit, sending them when the stream is open, and starts the stream when needed. */
    public void fillWritePipeline() {
        WriteStream ws = (WriteStream) writeStream;
        int lastBatchId = writePipeline.isEmpty() ? -1 : writePipeline.getLast().batchId;
        MutationBatch batch;
        while (networkEnabled && writePipeline.size() < 10 && (batch = localStore.nextMutationBatch(lastBatchId)) != null) {
            writePipeline.add(batch);
            lastBatchId = batch.batchId;
            if (ws.isOpen()) {
                ws.writeMutations(batch.mutations);
            }
        }
        if (networkEnabled && !ws.isStarted() && !writePipeline.isEmpty()) {
            ws.start();
            ((OnlineStateTracker) onlineStateTracker).handleStreamStart();
        }
    }

    public void handleWriteStreamOpen() {
        for (MutationBatch batch : writePipeline) {
            ((WriteStream) writeStream).writeMutations(batch.mutations);
        }
    }

    public void handleWriteResponse(remote.WriteResponse response) {
        ((OnlineStateTracker) onlineStateTracker).updateState(2);
        ((persistence.Persistence) localStore.store).runTransaction("Set stream token", new firestore.api.TaskDispatcher(20, localStore, response.streamToken));
        MutationBatch batch = writePipeline.poll();
        syncEngine.handleWriteResult(batch.batchId, batch, response.commitVersion, null);
        fillWritePipeline();
    }

    /** A permanent error rejects the first batch; other errors restart the stream after its backoff. */
    public void handleWriteStreamClose(rpc.CallStatus status) {
        if (!status.isOk() && !writePipeline.isEmpty()) {
            if (isPermanentWriteError(status.code)) {
                ((OnlineStateTracker) onlineStateTracker).updateState(2);
                MutationBatch batch = writePipeline.poll();
                ((WriteStream) writeStream).inhibitBackoff();
                syncEngine.handleWriteResult(batch.batchId, null, null, status.toException());
            } else {
                ((OnlineStateTracker) onlineStateTracker).handleStreamFailure(status);
            }
        }
        fillWritePipeline();
    }

    static boolean isPermanentWriteError(firestore.api.ErrorCode code) {
        switch (code) {
            case OK: case CANCELLED: case UNKNOWN: case DEADLINE_EXCEEDED: case RESOURCE_EXHAUSTED: case INTERNAL:
            case UNAVAILABLE: case UNAUTHENTICATED: case ABORTED:
                return false;
            default:
                return true;
        }
    }
}
