/*
 * Used as a continuation on a Task, it mirrors that Task's outcome into the given completion
 * source, so the source's own task finishes with the same result or exception.
 */
package core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Copies a finished Task's result or exception into a TaskCompletionSource. */
public final class TaskForwarder implements Continuation {
    private final TaskCompletionSource source;

    public TaskForwarder(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public Object then(Task task) {
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
        } else {
            source.setException(task.getException());
        }
        // The continuation's return value carries nothing; the forwarded outcome lives only in
        // source.
        return null;
    }
}
