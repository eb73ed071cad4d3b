package firestore.api;

/** Stops a listener. */
public interface Registration {
    void remove();
}
