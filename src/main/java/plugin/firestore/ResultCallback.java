package plugin.firestore;

import com.google.android.gms.tasks.TaskCompletionSource;

/** The reply of one plugin call: success() or result(value), or error(..) with the plugin error. */
public class ResultCallback {
    public final TaskCompletionSource reply = new TaskCompletionSource();

    public void success() {
        reply.trySetResult(null);
    }

    public void result(Object value) {
        reply.trySetResult(value);
    }

    public void error(plugin.PluginException error) {
        reply.trySetException(error);
    }
}
