package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A backend document lookup of one instance; its result must be exactly one document (MultiCallback kind 6). */
public final class DocumentLookup {
    public final FirebaseFirestore firestore;

    public DocumentLookup(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
