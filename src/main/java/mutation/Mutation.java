package mutation;

import java.util.List;
import java.util.Map;

/** One write to one document, applied only when its precondition holds. */
public abstract class Mutation extends j6.h_2 {
    public final model.DocumentKey key;
    public final Precondition precondition;
    /** Server-timestamp fields (FieldPath), set after the write; localWriteTime is that of the batch. */
    public List transforms = List.of();
    public firebase.time.Timestamp localWriteTime;

    protected Mutation(model.DocumentKey key, Precondition precondition) {
        this.key = key;
        this.a_3 = key;
        this.precondition = precondition;
    }

    /** The fields after the write given the fields before (null = no document); null means deleted. */
    public abstract Map apply(Map before);

    /** The document after this write, stamped with version; local marks a not yet acknowledged write. */
    public model.Document applyTo(model.Document doc, i6.n_2 version, boolean local) {
        if (!precondition.isValidFor(doc)) {
            return doc;
        }
        Map data = applyWithTransforms(doc.exists() ? doc.data : null, local ? null : version.timestamp);
        model.Document result = new model.Document(key, data == null ? 2 : 1, version, data);
        result.local = local;
        result.readTime = doc.readTime;
        return result;
    }

    /** apply(before), then each transformed field set to the commit time, or while that is null to a pending server timestamp. */
    public Map applyWithTransforms(Map before, firebase.time.Timestamp commitTime) {
        Map data = apply(before);
        for (Object field : transforms) {
            List<String> path = ((firestore.api.FieldPath) field).segments;
            Object previous = before;
            Map target = data;
            for (int i = 0; i < path.size(); i++) {
                previous = previous instanceof Map ? ((Map) previous).get(path.get(i)) : null;
                target = i == path.size() - 1 ? target : (Map) target.computeIfAbsent(path.get(i), k -> new java.util.HashMap());
            }
            target.put(path.get(path.size() - 1), commitTime != null ? commitTime : new model.ServerTimestampValue(localWriteTime, previous));
        }
        return data;
    }

    /** Deep copy of a value tree (maps and lists are copied, leaves shared). */
    public static Object copy(Object value) {
        if (value instanceof Map) {
            java.util.HashMap copy = new java.util.HashMap();
            for (Object e : ((Map) value).entrySet()) {
                copy.put(((Map.Entry) e).getKey(), copy(((Map.Entry) e).getValue()));
            }
            return copy;
        }
        if (value instanceof java.util.List) {
            java.util.ArrayList copy = new java.util.ArrayList();
            for (Object v : (java.util.List) value) {
                copy.add(copy(v));
            }
            return copy;
        }
        return value;
    }
}
