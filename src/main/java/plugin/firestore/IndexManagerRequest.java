package plugin.firestore;

/** A command for the persistent-cache index manager. */
public enum IndexManagerRequest {
    ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES
}
