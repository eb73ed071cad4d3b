/*
 * Holds a listener and the client it was registered with, so it can be detached later.
 */
package firestore.api;

public final class ListenerRegistration implements Registration
{
    public final core.AsyncEventListener listener;
    public final core.FirestoreClient client;

    public ListenerRegistration(final core.AsyncEventListener listener, final core.FirestoreClient client) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public final void remove() {
        // Muting takes effect at once; removal from the event manager is queued as tag 17 on the
        // client's async queue.
        listener.muted = true;
        client.asyncQueue.enqueueAndForget(new TaskDispatcher(17, client, listener));
    }
}
