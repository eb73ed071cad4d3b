package local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A query with its arguments, read row by row or through its cursor. */
public final class SqlQuery {
    private final SQLiteDatabase db;
    private final String sql;
    private final String[] args;

    SqlQuery(SQLiteDatabase db, String sql, Object[] args) {
        this.db = db;
        this.sql = sql;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
    }

    public Cursor cursor() {
        return db.rawQuery(sql, args);
    }

    public void forEach(RowCallback callback) {
        Cursor c = cursor();
        try {
            while (c.moveToNext()) {
                callback.accept(c);
            }
        } finally {
            c.close();
        }
    }

    /** The first column of the first row as a long, or fallback when there is none or it is null. */
    public long firstLong(long fallback) {
        Cursor c = cursor();
        try {
            return c.moveToNext() && !c.isNull(0) ? c.getLong(0) : fallback;
        } finally {
            c.close();
        }
    }
}
