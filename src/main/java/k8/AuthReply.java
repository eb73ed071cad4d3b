package k8;

import com.google.android.gms.tasks.TaskCompletionSource;

/** The reply callback of an auth plugin call: invoke(box) completes its task with the j9.Result result box. */
public class AuthReply {
    public final TaskCompletionSource reply = new TaskCompletionSource();

    public void invoke(Object box) {
        reply.trySetResult(box);
    }
}
