/*
 * Wraps an Android Handler so that posted runnables run on the given looper's thread.
 */
package media;

import android.os.Handler;
import android.os.Looper;

/** A handler on one looper's thread. */
public class LooperHandler {
    public final Handler handler;

    public LooperHandler(Looper looper) {
        this.handler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        // Returns false when the runnable could not be queued.
        return handler.post(runnable);
    }
}
