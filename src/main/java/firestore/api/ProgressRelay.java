package firestore.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Relays a bundle load's progress to the stream handler's sink: each LoadBundleProgress becomes
 * a ProgressSnapshot delivered on the main thread (TaskDispatcher 1).
 */
public class ProgressRelay implements EventListener {
    public final StreamHandler handler = new StreamHandler();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressRelay(sinks.EventSink sink) {
        handler.sink = sink;
    }

    @Override
    public void onEvent(Object value, FirestoreException error) {
        LoadBundleProgress progress = (LoadBundleProgress) value;
        String state = progress.state == 1 ? "error" : progress.state == 2 ? "running" : "success";
        mainHandler.post(new TaskDispatcher(1, this, new ProgressSnapshot(progress.documentsLoaded, progress.totalDocuments,
                progress.bytesLoaded, progress.totalBytes, state)));
    }

    /** The load-bundle stream handler; sink is its event sink. */
    public static class StreamHandler {
        public Object sink;
    }
}
