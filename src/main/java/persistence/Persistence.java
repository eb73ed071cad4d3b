package persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * The local persistence over one SQLite database: named transactions, the caches and the
 * sequence numbers of target use. Opening migrates the schema and runs pending data migrations.
 */
public final class Persistence extends local.SqlDatabase {
    public final local.TargetCache targetCache;
    public final local.BundleCache bundleCache;
    private long sequence;

    public Persistence(SQLiteDatabase db) {
        super(db);
        local.SchemaMigrator migrator = new local.SchemaMigrator(this);
        runTransaction("Migrate schema", new app.dispatch.DispatchRunnable(migrator, 17));
        runTransaction("Run data migrations", new app.dispatch.DispatchRunnable(migrator, 15));
        targetCache = new local.TargetCache(this);
        bundleCache = new local.BundleCache(this);
        sequence = targetCache.highestSequenceNumber();
    }

    /** Runs body.get() in one transaction and returns its value; a throw rolls it back. */
    public Object callInTransaction(String label, o6.Supplier body) {
        db.beginTransaction();
        try {
            Object result = body.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public void runTransaction(String label, Runnable body) {
        callInTransaction(label, () -> {
            body.run();
            return null;
        });
    }

    public Persistence sequencer() {
        return this;
    }

    public long nextSequenceNumber() {
        return ++sequence;
    }

    public long byteSize() {
        return query("PRAGMA page_count").firstLong(0) * query("PRAGMA page_size").firstLong(0);
    }

    public void shutdown() {
        db.close();
    }
}
