package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A query snapshot built from a read's view snapshot. */
public final class k1_2 extends QuerySnapshot {
    public k1_2(g1_2 query, f6.r0_2 view, FirebaseFirestore firestore) {
        super(new Query(query.a_3, firestore), (core.ViewSnapshot) view, firestore);
    }
}
