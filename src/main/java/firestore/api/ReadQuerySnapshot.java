package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A query snapshot built from a read's view snapshot. */
public final class ReadQuerySnapshot extends QuerySnapshot {
    public ReadQuerySnapshot(QueryRead query, f6.ViewState view, FirebaseFirestore firestore) {
        super(new Query(query.query, firestore), (core.ViewSnapshot) view, firestore);
    }
}
