/*
 * A Query subtype built from the same query definition and firestore, adding no behaviour.
 */
package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

public final class CollectionReference extends Query {

    public CollectionReference(core.QueryDefinition query, FirebaseFirestore firestore) {
        super(query, firestore);
    }

}
