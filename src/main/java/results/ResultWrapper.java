package results;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A method-channel result. With a delegate, success and error go to it; without one, they
 * complete the reply (an error as a plugin.PluginException).
 */
public class ResultWrapper {
    public Object delegate;
    public final TaskCompletionSource reply = new TaskCompletionSource();

    public void success(Object value) {
        if (delegate != null) {
            ((ResultWrapper) delegate).success(value);
        } else {
            reply.trySetResult(value);
        }
    }

    public void error(String code, String message, Object details) {
        if (delegate != null) {
            ((ResultWrapper) delegate).error(code, message, details);
        } else {
            reply.trySetException(new plugin.PluginException(code, message, details));
        }
    }
}
