package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A query to read: the core query and its instance (MultiCallback kind 5 target). */
public final class g1_2 {
    public final core.Query a_3;
    public final FirebaseFirestore b;

    public g1_2(core.Query query, FirebaseFirestore firestore) {
        this.a_3 = query;
        this.b = firestore;
    }
}
