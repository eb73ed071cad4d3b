package plugin.firestore;

/** The kind of a write operation; GET writes nothing. */
public enum WriteType {
    GET, UPDATE, SET, DELETE
}
