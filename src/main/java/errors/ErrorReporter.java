package errors;

import android.util.Log;

/** Reports errors that have no caller left to take them. */
public final class ErrorReporter {
    /** Logs an exception caught on a thread that cannot hand it on. */
    public static void report(Throwable error) {
        Log.e("ErrorReporter", "Unhandled exception", error);
    }

    /** Logs an unexpected state; the caller goes on. */
    public static void fail() {
        Log.e("ErrorReporter", "Unexpected state", new IllegalStateException());
    }

    /** Rethrows unchecked: errors and runtime exceptions as they are, anything else wrapped. */
    public static void propagate(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        throw new RuntimeException(error);
    }
}
