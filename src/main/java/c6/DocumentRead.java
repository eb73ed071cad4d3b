package c6;

import com.google.firebase.firestore.FirebaseFirestore;

/** A cached document read: its key and instance (MultiCallback kind 4 target). */
public final class DocumentRead {
    public final i6.h_2 key;
    public final FirebaseFirestore firestore;

    public DocumentRead(i6.h_2 key, FirebaseFirestore firestore) {
        this.key = key;
        this.firestore = firestore;
    }
}
