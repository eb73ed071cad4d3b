package local;

/** Tag 0 starts the local store's index manager, tag 1 its mutation queue. */
public final class StartupTask implements Runnable {
    private final core.StoreEngine localStore;
    private final int tag;

    public StartupTask(core.StoreEngine localStore, int tag) {
        this.localStore = localStore;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag == 0) {
            localStore.indexManager.start();
        } else {
            ((MutationQueue) localStore.mutationQueue).start();
        }
    }
}
