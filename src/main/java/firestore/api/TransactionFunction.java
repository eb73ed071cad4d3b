package firestore.api;

import com.google.android.gms.tasks.Task;

/** The body of a transaction, run once per attempt; the transaction commits when its task succeeds. */
public interface TransactionFunction {
    Task apply(core.CoreTransaction transaction);
}
