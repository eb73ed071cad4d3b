package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A query to read: the core query and its instance (MultiCallback kind 5 target). */
public final class QueryRead {
    public final core.Query query;
    public final FirebaseFirestore firestore;

    public QueryRead(core.Query query, FirebaseFirestore firestore) {
        this.query = query;
        this.firestore = firestore;
    }
}
