package firestore.api;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

/** A query of one database instance. */
public class Query {
    public final core.Query query;
    public final FirebaseFirestore firestore;

    public Query(core.QueryDefinition query, FirebaseFirestore firestore) {
        this.query = (core.Query) query;
        this.firestore = firestore;
    }

    /** The query's documents in the local cache, with local writes applied, as a QuerySnapshot. */
    public Task get() {
        return firestore.client().getDocumentsFromLocalCache(query).continueWith(util.Util.DIRECT, new app.callbacks2.MultiCallback(new QueryRead(query, firestore), 5));
    }
}
