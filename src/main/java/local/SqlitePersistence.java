/*
 * Builds the file name of one instance's on-disk database and deletes that file.
 */
package local;

/** The on-disk database of an instance. */
public final class SqlitePersistence {
    public static String databaseName(String persistenceKey, model.DatabaseId databaseId) {
        // For example, key k, project p and database d give firestore-k-p-d.db.
        return "firestore-" + persistenceKey + "-" + databaseId.projectId + "-" + databaseId.database + ".db";
    }

    /** Deletes the instance's database file. */
    public static void clearPersistence(android.content.Context context, model.DatabaseId databaseId, String persistenceKey) throws firestore.api.FirestoreException {
        String name = databaseName(persistenceKey, databaseId);
        // deleteDatabase returns false when nothing was deleted, so an absent database clears
        // without error; it throws only when the file still exists afterwards.
        if (!context.deleteDatabase(name) && context.getDatabasePath(name).exists()) {
            throw new firestore.api.FirestoreException("Could not delete the database", firestore.api.ErrorCode.UNKNOWN);
        }
    }
}
