package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

public final class QueryFactory implements function.Mapper {

    public final QuerySnapshot context;

    public QueryFactory(QuerySnapshot c) {
        context = c;
    }

    public final DocumentChange createQuery(model.Document document, ChangeType changeType, Integer oldIndex, Integer newIndex) {
        QuerySnapshot querySnapshot = this.context;
        FirebaseFirestore firestore = querySnapshot.firestore;
        core.ViewSnapshot viewSnapshot = querySnapshot.viewSnapshot;
        boolean fromCache = viewSnapshot.fromCache;
        collection.KeySet mutatedKeys = viewSnapshot.mutatedKeys;
        model.DocumentKey key = document.key;
        // A document has pending writes when its key is in the view snapshot's mutated-key set.
        boolean hasPendingWrites = mutatedKeys.map.containsKey(key);
        // fromCache is copied from the view snapshot, so every document built from one snapshot
        // gets the same value.
        QueryDocumentSnapshot snapshot = new QueryDocumentSnapshot(firestore, document.key, document, fromCache, hasPendingWrites);
        return new DocumentChange(snapshot, changeType, oldIndex, newIndex);
    }
}
