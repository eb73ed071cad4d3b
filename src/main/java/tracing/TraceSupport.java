package tracing;

import android.os.Trace;

/** Tracing checks of API 29. */
public class TraceSupport {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
