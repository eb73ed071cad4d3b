package firestore.api;

/** The kind of change a document had in a query snapshot. */
public enum ChangeType {
    ADDED, MODIFIED, REMOVED
}
