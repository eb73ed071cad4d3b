package firestore.api;

/** Transaction options; maxAttempts counts the first attempt. */
public final class TransactionOptions {
    public int maxAttempts = 5;
}
