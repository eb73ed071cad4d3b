package ui;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Completes its task once, with the given value. */
public class Completer {
    public final TaskCompletionSource source = new TaskCompletionSource();

    public void complete(Object value) {
        source.trySetResult(value);
    }
}
