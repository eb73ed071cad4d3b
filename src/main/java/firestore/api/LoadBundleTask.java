/*
 * Tracks one bundle load. updateProgress stores the latest progress and posts it to every
 * registered listener on that listener's executor, and complete or fail finish the Task after one
 * last update.
 */
package firestore.api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/** A bundle load: progress goes to the listeners, then the task completes with the last progress or fails. */
public final class LoadBundleTask {
    private final TaskCompletionSource source = new TaskCompletionSource();
    public final Task task = source.getTask();
    /**
     * Each entry pairs an executor with its listener, in registration order.
     */
    private final ArrayList<Object[]> listeners = new ArrayList<>();
    private LoadBundleProgress last;

    public synchronized void addOnProgressListener(Executor executor, EventListener listener) {
        listeners.add(new Object[] {executor, listener});
        // A listener that joins after progress was reported gets the latest progress at once
        // instead of waiting for the next update.
        if (last != null) {
            LoadBundleProgress p = last;
            executor.execute(() -> listener.onEvent(p, null));
        }
    }

    public synchronized void updateProgress(LoadBundleProgress progress) {
        last = progress;
        for (Object[] l : listeners) {
            ((Executor) l[0]).execute(() -> ((EventListener) l[1]).onEvent(progress, null));
        }
    }

    public void complete(LoadBundleProgress progress) {
        updateProgress(progress);
        // A TaskCompletionSource accepts only one outcome, so complete and fail together may run
        // only once.
        source.setResult(progress);
    }

    public void fail(Exception error) {
        LoadBundleProgress p = last;
        // Keeps the last reported counts, or zeros when nothing was reported yet, and marks the
        // progress as state 1 with the error.
        updateProgress(new LoadBundleProgress(p == null ? 0 : p.documentsLoaded, p == null ? 0 : p.totalDocuments,
                p == null ? 0 : p.bytesLoaded, p == null ? 0 : p.totalBytes, error, 1));
        source.setException(error);
    }
}
