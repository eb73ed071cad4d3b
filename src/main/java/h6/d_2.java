package h6;

/** Gives the backfill the current user's index manager (b.e) and local-documents view (b.i) of the local store b. */
public final class d_2 {
    public final core.StoreEngine b;

    public d_2(core.StoreEngine localStore) {
        b = localStore;
    }
}
