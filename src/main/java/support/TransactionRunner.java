/*
 * Drives the retries of a transaction. apply hands each attempt's transaction to the user
 * function, and handleError decides whether a failure ends the task or schedules another attempt
 * through the backoff. attemptsRemaining is decremented once per retry, so with N remaining at
 * most N more attempts follow.
 */
package support;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Runs a transaction: each attempt (tasks.DeferredRunnable 12) applies updateFunction to a fresh
 * transaction and commits it; retryable failures try again through the backoff while attempts remain.
 */
public final class TransactionRunner implements core.TransactionBody {
    public TaskCompletionSource taskSource;
    public util.AsyncQueue asyncQueue;
    public playback.RemoteStore remoteStore;
    public firestore.api.TransactionFunction updateFunction;
    public int attemptsRemaining;
    public util.ExponentialBackoff backoff;

    @Override
    public Object apply(store.TransactionContext transaction) {
        return updateFunction.apply(transaction);
    }

    /**
     * A failure that is not a FirestoreException, or any failure once attemptsRemaining is 0,
     * completes the task with that error. trySetException has no effect if the task has already
     * finished.
     */
    public void handleError(Exception error) {
        if (attemptsRemaining > 0 && isRetryable(error)) {
            attemptsRemaining--;
            backoff.backoffAndRun(new tasks.DeferredRunnable(this, 12));
        } else {
            taskSource.trySetException(error);
        }
    }

    /**
     * Only the listed codes count as transient; any other code, and any non-Firestore exception,
     * fails at once.
     */
    private static boolean isRetryable(Exception error) {
        if (!(error instanceof firestore.api.FirestoreException)) {
            return false;
        }
        firestore.api.ErrorCode code = ((firestore.api.FirestoreException) error).code;
        switch (code) {
            case ABORTED: case ALREADY_EXISTS: case FAILED_PRECONDITION: case CANCELLED: case UNKNOWN: case DEADLINE_EXCEEDED:
            case RESOURCE_EXHAUSTED: case INTERNAL: case UNAVAILABLE: case UNAUTHENTICATED:
                return true;
            default:
                return false;
        }
    }
}
