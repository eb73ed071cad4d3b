package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

/** A backend document lookup of one instance; its result must be exactly one document (MultiCallback kind 6). */
public final class s1_2 {
    public final FirebaseFirestore b;

    public s1_2(FirebaseFirestore firestore) {
        this.b = firestore;
    }
}
