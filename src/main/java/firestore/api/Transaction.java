/*
 * Wraps a core transaction for one instance. set parses the map in the same way as
 * DocumentReference.set and stages the mutation on the core transaction, and get reads one
 * document through the transaction's own lookup.
 */
package firestore.api;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.Map;

/** The public side of a transaction: reads go to the backend, writes are staged on the core transaction. */
public final class Transaction {
    public final core.CoreTransaction transaction;
    public final FirebaseFirestore firestore;

    public Transaction(core.CoreTransaction transaction, FirebaseFirestore firestore) {
        this.transaction = transaction;
        this.firestore = firestore;
    }

    public Transaction set(DocumentReference ref, Map data, SetOptions options) {
        firestore.k(ref);
        core.ParsedUpdate parsed = options.merge ? firestore.h.parseMergeData(data, options.fieldMask) : firestore.h.parseSetData(data);
        // Unlike DocumentReference.set, the precondition comes from the core transaction for this
        // key instead of NONE.
        transaction.write(parsed.toMutation(ref.key, transaction.precondition(ref.key)));
        // Returning this lets several writes be chained.
        return this;
    }

    public Task get(DocumentReference ref) {
        firestore.k(ref);
        // Kind 6 turns the lookup result into a snapshot, and DocumentLookup requires exactly one
        // document in it.
        return transaction.lookup(Collections.singletonList(ref.key)).continueWith(util.Util.DIRECT, new app.callbacks2.MultiCallback(new DocumentLookup(firestore), 6));
    }
}
