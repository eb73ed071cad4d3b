package common;

/**
 * A general holder. Each role reads its fields under its own cast: the audio-session state
 * (value, second), a transaction attempt (first, second, third) and the SQLite mutation queue,
 * whose items() lists the user's batches.
 */
public class Holder {
    public Object value;
    public Object first;
    public Object second;
    public Object third;

    /** Mutation-queue role (first = the database, second = the user's queue key): the batches in id order. */
    public java.util.ArrayList items() {
        java.util.ArrayList batches = new java.util.ArrayList();
        android.database.Cursor c = ((local.SqlDatabase) first).query("SELECT batch FROM mutations WHERE uid = ? ORDER BY batch_id", second).cursor();
        while (c.moveToNext()) {
            batches.add(local.DocumentReader.decode(c.getBlob(0)));
        }
        c.close();
        return batches;
    }
}
