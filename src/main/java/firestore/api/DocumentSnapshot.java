package firestore.api;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One document as read: its key, the document (null when missing) and where it came from. */
public class DocumentSnapshot {
    public final FirebaseFirestore firestore;
    public final model.DocumentKey key;
    public final model.Document document;
    public final boolean fromCache;
    public final boolean hasPendingWrites;

    public DocumentSnapshot(FirebaseFirestore firestore, model.DocumentKey key, model.Document document, boolean fromCache, boolean hasPendingWrites) {
        this.firestore = firestore;
        this.key = key;
        this.document = document;
        this.fromCache = fromCache;
        this.hasPendingWrites = hasPendingWrites;
    }

    public boolean exists() {
        return document != null;
    }

    /**
     * A copy of the fields with references as DocumentReference and pending server timestamps as
     * the behavior says (null, the local write time, or the previous value), or null when the document is missing.
     */
    public HashMap getDataWithBehavior(ServerTimestampBehavior behavior) {
        return document == null ? null : (HashMap) convert(document.data, behavior);
    }

    public Map getData() {
        return getDataWithBehavior(ServerTimestampBehavior.DEFAULT);
    }

    public DocumentReference getReference() {
        return new DocumentReference(key, firestore);
    }

    private Object convert(Object value, ServerTimestampBehavior behavior) {
        if (value instanceof model.ServerTimestampValue) {
            model.ServerTimestampValue pending = (model.ServerTimestampValue) value;
            return behavior == ServerTimestampBehavior.ESTIMATE ? pending.localWriteTime
                    : behavior == ServerTimestampBehavior.PREVIOUS ? convert(pending.previousValue, behavior) : null;
        }
        if (value instanceof Map) {
            HashMap map = new HashMap();
            for (Object e : ((Map) value).entrySet()) {
                map.put(((Map.Entry) e).getKey(), convert(((Map.Entry) e).getValue(), behavior));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList list = new ArrayList();
            for (Object v : (List) value) {
                list.add(convert(v, behavior));
            }
            return list;
        }
        return value instanceof model.DocumentKey ? new DocumentReference((model.DocumentKey) value, firestore) : value;
    }
}
