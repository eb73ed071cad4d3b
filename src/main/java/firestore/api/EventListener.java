package firestore.api;

/** Receives a value or an error. */
public interface EventListener {
    void onEvent(Object value, FirestoreException error);
}
