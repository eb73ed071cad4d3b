package local;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * One user's queue of write batches not yet acknowledged, in SQLite (the mutation-queue role of
 * common.Holder: first = the database, second = the user's key, third = the index manager).
 */
public final class MutationQueue extends common.Holder {
    MutationQueue(SqlDatabase db, String uid, h6.IndexManager indexManager) {
        first = db;
        second = uid;
        third = indexManager;
    }

    private SqlDatabase db() {
        return (SqlDatabase) first;
    }

    /** Makes sure the queue row exists; an empty queue forgets its stream token. */
    public void start() {
        db().execute("INSERT OR IGNORE INTO mutation_queues (uid, last_acknowledged_batch_id) VALUES (?, ?)", second, -1);
        if (items().isEmpty()) {
            setLastStreamToken(ByteString.EMPTY);
        }
    }

    /** Batch ids increase across all users, also past acknowledged (removed) batches. */
    public mutation.MutationBatch addMutationBatch(firebase.time.Timestamp localWriteTime, List mutations) {
        int batchId = (int) Math.max(db().query("SELECT MAX(batch_id) FROM mutations").firstLong(0),
                db().query("SELECT MAX(last_acknowledged_batch_id) FROM mutation_queues").firstLong(0)) + 1;
        mutation.MutationBatch batch = new mutation.MutationBatch(batchId, localWriteTime, mutations);
        db().execute("INSERT INTO mutations (uid, batch_id, batch) VALUES (?, ?, ?)", second, batchId, DocumentReader.encode(batch));
        return batch;
    }

    public mutation.MutationBatch lookupMutationBatch(int batchId) {
        for (Object b : items()) {
            if (((mutation.MutationBatch) b).batchId == batchId) {
                return (mutation.MutationBatch) b;
            }
        }
        return null;
    }

    public mutation.MutationBatch nextMutationBatchAfterBatchId(int batchId) {
        for (Object b : items()) {
            if (((mutation.MutationBatch) b).batchId > batchId) {
                return (mutation.MutationBatch) b;
            }
        }
        return null;
    }

    /** The newest queued batch id, or -1 when nothing waits for acknowledgement. */
    public int highestUnacknowledgedBatchId() {
        return (int) db().query("SELECT MAX(batch_id) FROM mutations WHERE uid = ?", second).firstLong(-1);
    }

    public List allMutationBatches() {
        return items();
    }

    public void removeMutationBatch(mutation.MutationBatch batch) {
        db().execute("DELETE FROM mutations WHERE uid = ? AND batch_id = ?", second, batch.batchId);
        db().execute("UPDATE mutation_queues SET last_acknowledged_batch_id = ? WHERE uid = ?", batch.batchId, second);
    }

    public void setLastStreamToken(ByteString token) {
        db().execute("UPDATE mutation_queues SET last_stream_token = ? WHERE uid = ?", token, second);
    }

    public ByteString getLastStreamToken() {
        android.database.Cursor c = db().query("SELECT last_stream_token FROM mutation_queues WHERE uid = ?", second).cursor();
        ByteString token = c.moveToNext() && !c.isNull(0) ? ByteString.copyFrom(c.getBlob(0)) : ByteString.EMPTY;
        c.close();
        return token;
    }
}
