package c6;

import com.google.firebase.firestore.FirebaseFirestore;

/** A document snapshot built from a read's document. */
public final class ReadSnapshot extends firestore.api.DocumentSnapshot {
    public ReadSnapshot(FirebaseFirestore firestore, i6.h_2 key, i6.k_2 document, boolean fromCache, boolean hasPendingWrites) {
        super(firestore, (model.DocumentKey) key, (model.Document) document, fromCache, hasPendingWrites);
    }
}
