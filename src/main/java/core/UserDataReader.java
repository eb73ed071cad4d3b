/*
 * Converts user data into parsed updates for set, merge and update writes. Each entry point first
 * runs parse to copy the input into stored types and builds a field mask (null for set). It then
 * strips FieldValue entries out of that copy with transforms, returning their paths. Because parse
 * builds new maps, the stripping never alters the caller's map. The databaseId given at
 * construction is the database every DocumentReference must belong to.
 */
package core;

import firestore.api.FieldPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns user data into stored values, write masks (no mask = the whole document) and server-timestamp transforms. */
public final class UserDataReader {
    /**
     * Database that every DocumentReference passed to parse must belong to; a reference to another
     * database makes parse throw.
     */
    private final model.DatabaseId databaseId;

    public UserDataReader(model.DatabaseId databaseId) {
        this.databaseId = databaseId;
    }

    public ParsedUpdate parseSetData(Map data) {
        Map parsed = (Map) parse(data);
        return new ParsedUpdate(parsed, null, transforms(parsed, List.of(), new ArrayList()));
    }

    /** Merges every given leaf field, or only the listed fields, which must be present in data. */
    public ParsedUpdate parseMergeData(Map data, List fields) {
        Map parsed = (Map) parse(data);
        ArrayList mask = new ArrayList();
        // With no field list, every leaf of the parsed data becomes the mask, sentinel leaves
        // included, since transforms runs only afterwards.
        if (fields == null) {
            leafPaths(parsed, new ArrayList<>(), mask);
        }
        // A listed path is walked through parsed, and each segment must be a key of a map: for {a:
        // 1} the field a.b throws because 1 is not a map. A present path is added as given, even
        // if it ends at a map, and a field listed twice is added twice.
        for (Object f : fields == null ? List.of() : fields) {
            Object v = parsed;
            for (String s : ((FieldPath) f).segments) {
                if (!(v instanceof Map) || !((Map) v).containsKey(s)) {
                    throw new IllegalArgumentException("Merge field " + f + " is not in the data");
                }
                v = ((Map) v).get(s);
            }
            mask.add(f);
        }
        return new ParsedUpdate(parsed, mask, transforms(parsed, List.of(), new ArrayList()));
    }

    /** Alternating field (FieldPath or dotted String) and value; each field goes into the mask. */
    public ParsedUpdate parseUpdateData(List fieldsAndValues) {
        HashMap data = new HashMap();
        ArrayList mask = new ArrayList();
        // Pairs are read two at a time; an odd-length list throws IndexOutOfBoundsException when
        // it fetches the missing value of the last field.
        for (int i = 0; i < fieldsAndValues.size(); i += 2) {
            Object f = fieldsAndValues.get(i);
            FieldPath path = f instanceof String ? FieldPath.fromDotted((String) f) : (FieldPath) f;
            Map target = data;
            // Intermediate segments create or reuse nested maps, so paths a.b and a.c share one
            // map {a: {b, c}}, and a single-segment path writes at the top level. If an earlier
            // pair stored a non-map value at an intermediate key, the cast throws
            // ClassCastException.
            for (String s : path.segments.subList(0, path.segments.size() - 1)) {
                target = (Map) target.computeIfAbsent(s, k -> new HashMap());
            }
            // A repeated path overwrites the earlier value but is added to the mask again.
            target.put(path.segments.get(path.segments.size() - 1), parse(fieldsAndValues.get(i + 1)));
            mask.add(path);
        }
        return new ParsedUpdate(data, mask, transforms(data, List.of(), new ArrayList()));
    }

    /** Takes each server-timestamp sentinel out of the data and returns their field paths (the transforms). */
    private static List transforms(Map data, List<String> prefix, List found) {
        // The explicit iterator lets matching entries be removed while looping; removing through
        // the map inside a for-each would throw ConcurrentModificationException.
        for (java.util.Iterator it = data.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList<String> path = new ArrayList<>(prefix);
            path.add((String) e.getKey());
            if (e.getValue() instanceof firestore.api.FieldValue) {
                found.add(FieldPath.of(path));
                it.remove();
            } else if (e.getValue() instanceof Map) {
                transforms((Map) e.getValue(), path, found);
            }
        }
        return found;
    }

    private static void leafPaths(Map map, List<String> prefix, List mask) {
        for (Object e : map.entrySet()) {
            ArrayList<String> path = new ArrayList<>(prefix);
            path.add((String) ((Map.Entry) e).getKey());
            Object v = ((Map.Entry) e).getValue();
            // An empty nested map counts as a leaf, so {a: {b: 1, c: {}}} yields a.b and a.c.
            if (v instanceof Map && !((Map) v).isEmpty()) {
                leafPaths((Map) v, path, mask);
            } else {
                mask.add(FieldPath.of(path));
            }
        }
    }

    /** A user value as stored: whole numbers become Long, other numbers Double, dates Timestamp, references keys. */
    public Object parse(Object v) {
        // Smaller integer types widen to Long and Float to Double, so stored numbers are only Long
        // or Double.
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof java.util.Date) {
            return new firebase.time.Timestamp((java.util.Date) v);
        }
        if (v instanceof firestore.api.DocumentReference) {
            // Only the reference's key is stored, after checking that its database matches this
            // reader's.
            model.DatabaseId other = ((firestore.api.DocumentReference) v).firestore.c;
            if (!other.equals(databaseId)) {
                throw new IllegalArgumentException("Reference to database " + other + " used in database " + databaseId);
            }
            return ((firestore.api.DocumentReference) v).key;
        }
        // Lists and maps are copied recursively, so every container in the result is a fresh
        // ArrayList or HashMap.
        if (v instanceof List) {
            ArrayList list = new ArrayList();
            for (Object o : (List) v) {
                list.add(parse(o));
            }
            return list;
        }
        if (v instanceof Map) {
            HashMap map = new HashMap();
            for (Object e : ((Map) v).entrySet()) {
                // Non-string keys are rejected at any nesting depth, not only at the top level.
                if (!(((Map.Entry) e).getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + ((Map.Entry) e).getKey());
                }
                map.put(((Map.Entry) e).getKey(), parse(((Map.Entry) e).getValue()));
            }
            return map;
        }
        // Types already in stored form pass through unchanged, including null and the FieldValue
        // sentinels that transforms removes later.
        if (v == null || v instanceof Boolean || v instanceof String || v instanceof Long || v instanceof Double
                || v instanceof firebase.time.Timestamp || v instanceof firestore.api.Blob || v instanceof model.DocumentKey || v instanceof firestore.api.FieldValue) {
            return v;
        }
        // Anything else, such as a Character or a BigDecimal, is rejected.
        throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
    }
}
