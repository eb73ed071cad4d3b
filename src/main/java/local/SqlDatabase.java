package local;

import android.database.sqlite.SQLiteDatabase;

/** The SQLite database of one instance: queries, statements, keyed entries and the per-user components. */
public class SqlDatabase {
    public final SQLiteDatabase db;
    public final DocumentReader serializer;

    public SqlDatabase(SQLiteDatabase db) {
        this.db = db;
        this.serializer = new DocumentReader(this);
    }

    public SqlQuery query(String sql, Object... args) {
        return new SqlQuery(db, sql, args);
    }

    /** Runs a statement; byte strings are bound as blobs. */
    public void execute(String sql, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof com.google.protobuf.ByteString) {
                args[i] = ((com.google.protobuf.ByteString) args[i]).toByteArray();
            }
        }
        db.execSQL(sql, args);
    }

    /** Stores a value under kind, user and key in the entries table; null removes it. */
    public void put(String kind, String uid, String key, Object value) {
        if (value == null) {
            execute("DELETE FROM entries WHERE kind = ? AND uid = ? AND key = ?", kind, uid, key);
        } else {
            execute("INSERT OR REPLACE INTO entries (kind, uid, key, value) VALUES (?, ?, ?, ?)", kind, uid, key, DocumentReader.encode(value));
        }
    }

    public Object get(String kind, String uid, String key) {
        return rows(query("SELECT key, value FROM entries WHERE kind = ? AND uid = ? AND key = ?", kind, uid, key)).get(key);
    }

    /** Every value of the kind and user, by key. */
    public java.util.TreeMap rows(String kind, String uid) {
        return rows(query("SELECT key, value FROM entries WHERE kind = ? AND uid = ?", kind, uid));
    }

    private static java.util.TreeMap rows(SqlQuery query) {
        java.util.TreeMap rows = new java.util.TreeMap();
        android.database.Cursor c = query.cursor();
        while (c.moveToNext()) {
            rows.put(c.getString(0), DocumentReader.decode(c.getBlob(1)));
        }
        c.close();
        return rows;
    }

    /** The queue key of a user ("" for the unauthenticated user). */
    public static String uid(auth.User user) {
        return user.uid == null ? "" : user.uid;
    }

    public h6.IndexManager indexFor(auth.User user) {
        return new h6.IndexManager(this, uid(user));
    }

    public MutationQueue queueFor(auth.User user, h6.IndexManager indexManager) {
        return new MutationQueue(this, uid(user), indexManager);
    }

    public OverlayStore overlaysFor(auth.User user) {
        return new OverlayStore(this, uid(user));
    }
}
