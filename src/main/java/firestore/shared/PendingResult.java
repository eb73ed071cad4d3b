package firestore.shared;

/** A result that a call completes through its TaskCompletionSource. */
public final class PendingResult {
    public final Object completion = new com.google.android.gms.tasks.TaskCompletionSource();
}
