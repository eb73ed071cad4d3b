package firestore.proto;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/** Statics of the plugin and RPC side: the cached ExecutePipeline descriptor and the error replies. */
public final class ServiceSupport {
    public static com.google.android.gms.common.api.internal.s_2 executePipelineMethod;

    public static void reportVoidError(plugin.firestore.ResultCallback callback, Exception error) {
        callback.error(toPluginError(error));
    }

    public static void reportResultError(plugin.firestore.ResultCallback callback, Exception error) {
        callback.error(toPluginError(error));
    }

    /**
     * The plugin error for a failure: code "firebase_firestore", the message, and details with
     * the Firestore code in Dart's form (e.g. "deadline-exceeded"; "unknown" for other errors).
     */
    public static plugin.PluginException toPluginError(Exception error) {
        // Tasks.await wraps the task's own failure.
        Throwable cause = error instanceof ExecutionException && error.getCause() != null ? error.getCause() : error;
        String code = cause instanceof firestore.api.FirestoreException
                ? ((firestore.api.FirestoreException) cause).code.name().toLowerCase(Locale.ROOT).replace('_', '-')
                : "unknown";
        HashMap details = new HashMap();
        details.put("code", code);
        details.put("message", cause.getMessage());
        return new plugin.PluginException("firebase_firestore", cause.getMessage(), details);
    }
}
