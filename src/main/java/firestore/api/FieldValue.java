package firestore.api;

/** A sentinel that write data holds in place of a value: serverTimestamp() asks for the write's commit time. */
public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
