package firestore.api;

/** How pending server timestamps appear in returned data. */
public enum ServerTimestampBehavior {
    DEFAULT, ESTIMATE, PREVIOUS
}
