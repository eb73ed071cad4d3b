package firestore.api;

public final class ListenerRegistration implements Registration
{
    public final core.AsyncEventListener listener;
    public final core.FirestoreClient syncEngine;

    public ListenerRegistration(final core.AsyncEventListener listener, final core.FirestoreClient syncEngine) {
        this.listener = listener;
        this.syncEngine = syncEngine;
    }

    @Override
    public final void remove() {
        final core.AsyncEventListener listener = this.listener;
        final core.FirestoreClient syncEngine = this.syncEngine;
        // Muting happens at once on the caller's thread; removal from the listener set happens
        // later on the async queue.
        listener.muted = true;
        syncEngine.asyncQueue.enqueueAndForget(new TaskDispatcher(17, syncEngine, listener));
    }
}
