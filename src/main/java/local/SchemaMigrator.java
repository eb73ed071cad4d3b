/*
 * Brings a fresh SQLite database (version below 1) to schema version 1: it creates the queue,
 * mutation, entries and migration tables, then queues the overlay-building migration.
 */
package local;

/** Creates the schema of a new database (DispatchRunnable 17) and runs pending data migrations (15). */
public final class SchemaMigrator {
    public final Object database;

    public SchemaMigrator(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        SqlDatabase db = (SqlDatabase) database;
        if (db.db.getVersion() < 1) {
            db.execute("CREATE TABLE mutation_queues (uid TEXT PRIMARY KEY, last_acknowledged_batch_id INTEGER, last_stream_token BLOB)");
            db.execute("CREATE TABLE mutations (uid TEXT, batch_id INTEGER, batch BLOB, PRIMARY KEY (uid, batch_id))");
            // Every key-value kind shares this table; the (kind, uid, key) key allows one row per
            // kind, user and key.
            db.execute("CREATE TABLE entries (kind TEXT, uid TEXT, key TEXT, value BLOB, PRIMARY KEY (kind, uid, key))");
            db.execute("CREATE TABLE data_migrations (migration_name TEXT PRIMARY KEY)");
            // Left pending here so that RowCallback finds it and the overlays get built.
            db.execute("INSERT INTO data_migrations (migration_name) VALUES (?)", "BUILD_OVERLAYS");
            db.db.setVersion(1);
        }
    }
}
