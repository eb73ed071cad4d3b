/*
 * A document snapshot from query results whose data must exist. getData reads with the default
 * server-timestamp behaviour, and both data accessors hard-assert that the returned map is
 * non-null.
 */
package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public final class QueryDocumentSnapshot extends DocumentSnapshot {

    public QueryDocumentSnapshot(final FirebaseFirestore firestore, final model.DocumentKey key, final model.Document document, final boolean fromCache, final boolean hasPendingWrites) {
        super(firestore, key, document, fromCache, hasPendingWrites);
    }

    @Override
    public final HashMap getDataWithBehavior(final ServerTimestampBehavior behavior) {
        // A null behaviour is rejected before the superclass reads the data, so the assertion
        // below only sees real reads.
        checks.Guard.checkNotNull(behavior, "Provided serverTimestampBehavior value must not be null.");
        final HashMap dataWithBehavior = super.getDataWithBehavior(behavior);
        base.Assertions.hardAssert("Data in a QueryDocumentSnapshot should be non-null", dataWithBehavior != null);
        return dataWithBehavior;
    }

    @Override
    public final Map getData() {
        final HashMap data = getDataWithBehavior(ServerTimestampBehavior.DEFAULT);
        base.Assertions.hardAssert("Data in a QueryDocumentSnapshot should be non-null", data != null);
        return data;
    }
}
