package mutation;

import java.util.Map;

/** One write to one document, applied only when its precondition holds. */
public abstract class Mutation extends j6.h_2 {
    public final model.DocumentKey key;
    public final Precondition precondition;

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
        Map data = apply(doc.exists() ? doc.data : null);
        model.Document result = new model.Document(key, data == null ? 2 : 1, version, data);
        result.local = local;
        result.readTime = doc.readTime;
        return result;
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
