/*
 * Holds the single core client of an instance, built on first need and shut down by terminate.
 */
package firestore.client;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

/** Builds the instance's client once, with the disk or memory provider its settings select. */
public final class ClientProvider {
    public core.FirestoreClient client;
    private final FirebaseFirestore firestore;

    public ClientProvider(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * Synchronized, so concurrent first calls build only one client, and later calls do nothing.
     */
    public synchronized void ensureClientConfigured() {
        if (client == null) {
            Object provider = new app.support.ThrowHelper(0).apply(firestore.j);
            client = new core.FirestoreClient(firestore, firestore.queue, (com.google.android.gms.internal.firebase_auth_api.MemoryProvider) provider);
        }
    }

    public synchronized Task terminate() {
        if (client == null) {
            // With no client built yet, only the instance's queue is shut down, with an empty
            // final task.
            return firestore.queue.shutdown(() -> { });
        }
        return client.terminate();
    }
}
