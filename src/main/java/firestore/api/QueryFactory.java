/*
 * Turns a document and its change details into a DocumentChange, wrapping the document in a query
 * snapshot that takes the parent QuerySnapshot's firestore and cache flag.
 */
package firestore.api;

public final class QueryFactory implements function.Mapper {

    public final QuerySnapshot querySnapshot;

    public QueryFactory(QuerySnapshot querySnapshot) {
        this.querySnapshot = querySnapshot;
    }

    public final DocumentChange createQuery(model.Document document, ChangeType changeType, Integer oldIndex, Integer newIndex) {
        core.ViewSnapshot viewSnapshot = querySnapshot.viewSnapshot;
        // Pending writes are true exactly when the view's mutated keys contain this document's
        // key.
        boolean hasPendingWrites = viewSnapshot.mutatedKeys.map.containsKey(document.key);
        QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(querySnapshot.firestore, document.key, document, viewSnapshot.fromCache, hasPendingWrites);
        return new DocumentChange(snapshot, changeType, oldIndex, newIndex);
    }
}
