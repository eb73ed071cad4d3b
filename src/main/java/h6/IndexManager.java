package h6;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One user's index manager. Field indexes ("group|field:ORDER,...") are configured per collection
 * group; each has a backfill state {sequence number, offset} and entries with the indexed values per document.
 */
public final class IndexManager {
    private final local.SqlDatabase db;
    private final String uid;
    /** Create indexes for the filtered fields of locally run queries. */
    public boolean autoCreate;

    public IndexManager(local.SqlDatabase db, String uid) {
        this.db = db;
        this.uid = uid;
    }

    private Set<String> configured() {
        return db.rows("index", "").keySet();
    }

    /** Gives every configured index a backfill state for this user. */
    public void start() {
        for (String spec : configured()) {
            if (db.get("index_state", uid, spec) == null) {
                db.put("index_state", uid, spec, new Object[] {0L, new i6.b_2(i6.n_2.b, null, -1)});
            }
        }
    }

    public void addFieldIndex(String spec) {
        db.put("index", "", spec, Boolean.TRUE);
        start();
    }

    /** Keeps the listed indexes, drops the others with their states and entries. */
    public void configure(List indexes) {
        for (String spec : new ArrayList<>(configured())) {
            if (!indexes.contains(spec)) {
                db.execute("DELETE FROM entries WHERE (kind = ? OR kind = ?) AND key = ?", "index", "index_state", spec);
                db.execute("DELETE FROM entries WHERE kind = ? AND substr(key, 1, ?) = ?", "index_entry", spec.length() + 1, spec + "|");
            }
        }
        for (Object spec : indexes) {
            if (!configured().contains(spec)) {
                addFieldIndex((String) spec);
            }
        }
    }

    public void deleteAllFieldIndexes() {
        db.execute("DELETE FROM entries WHERE kind IN (?, ?, ?)", "index", "index_state", "index_entry");
    }

    /** An ascending index over the filtered fields of the query, unless one exists. */
    public void autoIndex(core.Query query) {
        StringBuilder spec = new StringBuilder(query.collectionGroup != null ? query.collectionGroup : query.path.segmentAt(query.path.length() - 1));
        for (Object f : query.filters) {
            spec.append(spec.indexOf("|") < 0 ? "|" : ",").append(((f6.a0_2) f).field.canonicalString()).append(":ASCENDING");
        }
        if (!configured().contains(spec.toString())) {
            addFieldIndex(spec.toString());
        }
    }

    /** The collection group whose indexes were backfilled longest ago, or null when none is configured. */
    public String nextCollectionGroup() {
        String next = null;
        long min = Long.MAX_VALUE;
        for (Object e : db.rows("index_state", uid).entrySet()) {
            long sequence = (Long) ((Object[]) ((Map.Entry) e).getValue())[0];
            if (sequence < min) {
                min = sequence;
                next = (String) ((Map.Entry) e).getKey();
            }
        }
        return next == null ? null : next.substring(0, next.indexOf('|'));
    }

    /** The smallest backfill offset of the group's indexes. */
    public i6.b_2 minOffset(String collectionGroup) {
        i6.b_2 min = null;
        for (Object e : db.rows("index_state", uid).entrySet()) {
            i6.b_2 offset = (i6.b_2) ((Object[]) ((Map.Entry) e).getValue())[1];
            if (((String) ((Map.Entry) e).getKey()).startsWith(collectionGroup + "|") && (min == null || offset.a(min) < 0)) {
                min = offset;
            }
        }
        return min != null ? min : new i6.b_2(i6.n_2.b, null, -1);
    }

    /** Writes the index entries of the documents: the indexed field values of each found document. */
    public void updateIndexEntries(z5.ImmutableSortedMap documents) {
        for (Iterator it = documents.iterator(); it.hasNext(); ) {
            model.Document doc = (model.Document) ((Map.Entry) it.next()).getValue();
            model.ResourcePath parent = doc.key.collection();
            for (String spec : configured()) {
                if (!spec.startsWith(parent.segmentAt(parent.length() - 1) + "|")) {
                    continue;
                }
                ArrayList values = new ArrayList();
                for (String field : spec.substring(spec.indexOf('|') + 1).split(",")) {
                    Object v = doc.data;
                    for (String s : field.substring(0, field.lastIndexOf(':')).split("\\.")) {
                        v = v instanceof Map ? ((Map) v).get(s) : null;
                    }
                    values.add(v);
                }
                db.put("index_entry", uid, spec + "|" + doc.key, doc.exists() ? values : null);
            }
        }
    }

    /** Stores the new offset of the group's indexes and marks them as just backfilled. */
    public void updateCollectionGroup(String collectionGroup, i6.b_2 offset) {
        long sequence = 0;
        for (Object state : db.rows("index_state", uid).values()) {
            sequence = Math.max(sequence, (Long) ((Object[]) state)[0]);
        }
        for (String spec : configured()) {
            if (spec.startsWith(collectionGroup + "|")) {
                db.put("index_state", uid, spec, new Object[] {sequence + 1, offset});
            }
        }
    }
}
