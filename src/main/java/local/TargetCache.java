package local;

/** Registered targets by id: the query's cache key and the sequence number of its last use. */
public final class TargetCache {
    private final SqlDatabase db;

    public TargetCache(SqlDatabase db) {
        this.db = db;
    }

    public void addTargetData(TargetData data) {
        db.put("target", "", String.format("%010d", data.targetId), new Object[] {data.target.getCacheKey(), data.sequenceNumber});
    }

    public int highestTargetId() {
        java.util.TreeMap rows = db.rows("target", "");
        return rows.isEmpty() ? 0 : Integer.parseInt((String) rows.lastKey());
    }

    public long highestSequenceNumber() {
        long max = 0;
        for (Object row : db.rows("target", "").values()) {
            max = Math.max(max, (Long) ((Object[]) row)[1]);
        }
        return max;
    }
}
