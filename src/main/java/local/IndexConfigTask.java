package local;

import java.util.List;

/** Tag 1 replaces the configured field indexes with the list; tag 2 deletes every field index. */
public final class IndexConfigTask implements Runnable {
    private final core.StoreEngine localStore;
    private final List indexes;
    private final int tag;

    public IndexConfigTask(core.StoreEngine localStore, List indexes, int tag) {
        this.localStore = localStore;
        this.indexes = indexes;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag == 1) {
            localStore.indexManager.configure(indexes);
        } else {
            localStore.indexManager.deleteAllFieldIndexes();
        }
    }
}
