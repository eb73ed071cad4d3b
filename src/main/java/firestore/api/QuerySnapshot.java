/*
 * Wraps a query, the view snapshot its read produced, and the instance. getDocuments derives its
 * list from getDocumentChanges, so both follow the view's document order.
 */
package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

/** The result of a query. */
public class QuerySnapshot {
    public final Query query;
    public final core.ViewSnapshot viewSnapshot;
    public final FirebaseFirestore firestore;

    public QuerySnapshot(Query query, core.ViewSnapshot viewSnapshot, FirebaseFirestore firestore) {
        this.query = query;
        this.viewSnapshot = viewSnapshot;
        this.firestore = firestore;
    }

    public List getDocuments() {
        ArrayList list = new ArrayList();
        for (Object o : getDocumentChanges()) {
            list.add(((DocumentChange) o).document);
        }
        return list;
    }

    /** Every document of a one-time read counts as added at its position. */
    public List getDocumentChanges() {
        // A new factory on each call, so every call builds new change objects.
        QueryFactory factory = new QueryFactory(this);
        ArrayList list = new ArrayList();
        for (int i = 0; i < viewSnapshot.documents.size(); i++) {
            // Each document becomes an ADDED change with old index -1 and its position as the new
            // index; for three documents the new indexes are 0, 1 and 2.
            list.add(factory.createQuery((model.Document) viewSnapshot.documents.get(i), ChangeType.ADDED, -1, i));
        }
        return list;
    }
}
