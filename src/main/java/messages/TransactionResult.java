package messages;

/** What one transaction attempt returns: nothing, or the error that ends it. */
public class TransactionResult {
    public final firestore.api.FirestoreException error;

    public TransactionResult() {
        this(null);
    }

    public TransactionResult(firestore.api.FirestoreException error) {
        this.error = error;
    }
}
