package h6;

/** Gives the backfill the current user's index manager and local-documents view of the local store. */
public final class LocalStoreHolder {
    public final core.StoreEngine localStore;

    public LocalStoreHolder(core.StoreEngine localStore) {
        this.localStore = localStore;
    }
}
