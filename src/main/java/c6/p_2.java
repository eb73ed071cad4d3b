package c6;

import com.google.firebase.firestore.FirebaseFirestore;

/** A cached document read: its key and instance (MultiCallback kind 4 target). */
public final class p_2 {
    public final i6.h_2 a;
    public final FirebaseFirestore b;

    public p_2(i6.h_2 key, FirebaseFirestore firestore) {
        a = key;
        b = firestore;
    }
}
