/*
 * Collects set mutations for a database instance and commits them as one write. Each set checks
 * the reference and data, parses the data into a mutation and appends it to the mutations list.
 * Commit marks the batch committed and sends the whole list, so the batch allows any number of
 * sets followed by a single commit; any later set or commit throws.
 */
package app.dispatch;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;
import java.util.Map;

/** A write batch: mutations collected here are committed together, once. */
public final class WriteBatchBuilder {
    public Object mutations;
    public boolean committed;
    public Object db;

    public WriteBatchBuilder set(firestore.api.DocumentReference ref, Map data, firestore.api.SetOptions options) {
        FirebaseFirestore firestore = (FirebaseFirestore) db;
        firestore.k(ref);
        checks.Guard.checkNotNull(data, "data must not be null");
        verifyNotCommitted();
        core.ParsedUpdate parsed = options.merge ? firestore.h.parseMergeData(data, options.fieldMask) : firestore.h.parseSetData(data);
        ((List) mutations).add(parsed.toMutation(ref.key, mutation.Precondition.NONE));
        return this;
    }

    public void verifyNotCommitted() {
        if (committed) {
            throw new IllegalStateException("The batch was already committed");
        }
    }

    /** Writes every mutation at once; the task completes when the backend acknowledges them. */
    public Task commit() {
        verifyNotCommitted();
        committed = true;
        List list = (List) mutations;
        // An empty batch sends nothing and returns a task already completed with a null result.
        return list.isEmpty() ? Tasks.forResult(null) : ((FirebaseFirestore) db).client().write(list);
    }
}
