package local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One user's document overlays: per key, the write giving its local view and the newest batch behind it (j6.d_2). */
public final class OverlayStore implements h6.DocumentOverlayCache {
    private final SqlDatabase db;
    private final String uid;

    OverlayStore(SqlDatabase db, String uid) {
        this.db = db;
        this.uid = uid;
    }

    public j6.d_2 getOverlay(model.DocumentKey key) {
        return (j6.d_2) db.get("overlay", uid, key.path.canonicalString());
    }

    /** Stores the overlay of a key, or removes it when there is none. */
    public void save(model.DocumentKey key, int largestBatchId, mutation.Mutation overlay) {
        db.put("overlay", uid, key.path.canonicalString(), overlay == null ? null : new j6.d_2(largestBatchId, overlay));
    }

    /** Keys with an overlay in the collection (parent path), or in the collection group when parent is null. */
    public List keysIn(String parent, String group) {
        ArrayList keys = new ArrayList();
        for (Object path : db.rows("overlay", uid).keySet()) {
            model.DocumentKey key = model.DocumentKey.fromPathString((String) path);
            model.ResourcePath p = key.collection();
            if (parent != null ? p.canonicalString().equals(parent) : p.segmentAt(p.length() - 1).equals(group)) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Override
    public Map getOverlays(int sinceBatchId, int count, String collectionGroup) {
        ArrayList<Map.Entry> rows = new ArrayList<>(db.rows("overlay", uid).entrySet());
        rows.sort((x, y) -> Integer.compare(((j6.d_2) x.getValue()).a, ((j6.d_2) y.getValue()).a));
        HashMap result = new HashMap();
        int lastBatch = -1;
        for (Map.Entry row : rows) {
            model.DocumentKey key = model.DocumentKey.fromPathString((String) row.getKey());
            int batch = ((j6.d_2) row.getValue()).a;
            if (batch > sinceBatchId && key.collection().segmentAt(key.collection().length() - 1).equals(collectionGroup)) {
                if (result.size() >= count && batch != lastBatch) {
                    break;
                }
                result.put(key, row.getValue());
                lastBatch = batch;
            }
        }
        return result;
    }
}
