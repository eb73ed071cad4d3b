package app.callbacks2;

import com.google.android.gms.tasks.TaskCompletionSource;

/** The success callback of a credential request: invoke(value) completes its task with the value. */
public class CredentialCallback {
    public final TaskCompletionSource result = new TaskCompletionSource();

    public void invoke(Object value) {
        result.trySetResult(value);
    }
}
