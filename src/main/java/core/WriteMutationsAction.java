package core;

import java.util.HashSet;
import java.util.List;

/** Inside one transaction: queues the mutations as a batch, updates the overlays and returns the new local views. */
public final class WriteMutationsAction implements o6.Supplier {
    private final StoreEngine localStore;
    private final HashSet keys;
    private final List mutations;
    private final firebase.time.Timestamp localWriteTime;

    public WriteMutationsAction(StoreEngine localStore, HashSet keys, List mutations, firebase.time.Timestamp localWriteTime) {
        this.localStore = localStore;
        this.keys = keys;
        this.mutations = mutations;
        this.localWriteTime = localWriteTime;
    }

    @Override
    public Object get() {
        mutation.MutationBatch batch = ((local.MutationQueue) localStore.mutationQueue).addMutationBatch(localWriteTime, mutations);
        return new local.LocalWriteResult(batch.batchId, localStore.refreshOverlays(keys));
    }
}
