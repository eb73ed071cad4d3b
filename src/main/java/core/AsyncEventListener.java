package core;

/** Wraps a user listener and delivers each event on its executor (FirestoreTask 2), unless muted by then. */
public final class AsyncEventListener implements firestore.api.EventListener {
    public final java.util.concurrent.Executor executor;
    public final firestore.api.EventListener listener;
    public volatile boolean muted;

    public AsyncEventListener(java.util.concurrent.Executor executor, firestore.api.EventListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onEvent(Object value, firestore.api.FirestoreException error) {
        executor.execute(new app.firestore.tasks.FirestoreTask(this, value, error, 2));
    }
}
