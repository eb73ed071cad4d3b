package firestore.api;

/** Names a pending plugin transaction: the store it lives in and its id. */
public class TransactionKey {
    public final Object store;
    public final Object transactionId;

    public TransactionKey(Object store, Object transactionId) {
        this.store = store;
        this.transactionId = transactionId;
    }
}
