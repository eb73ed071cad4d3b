/*
 * Runs on the client's queue and deletes every field index of the local store in one persistence
 * transaction labelled for that purpose.
 */
package core;

/** Tag 3: deletes every field index of the local store. */
public final class ClientAction implements Runnable {
    public final FirestoreClient client;
    public final int tag;

    public ClientAction(FirestoreClient client, int tag) {
        this.client = client;
        this.tag = tag;
    }

    @Override
    public void run() {
        StoreEngine localStore = client.localStore;
        ((persistence.Persistence) localStore.store).runTransaction("Delete All Indexes", new local.IndexConfigTask(localStore, null, 2));
    }
}
