package store;

/** A transaction attempt bound to the backend client it reads and commits through. */
public final class TransactionContext extends core.CoreTransaction {
    public TransactionContext(remote.BackendClient client) {
        super((remote.Datastore) client);
    }
}
