/*
 * Converts between plain document values (maps, lists, numbers, strings, timestamps, blobs, keys)
 * and ProtoValue trees, and builds the vector map form. of walks a value recursively into a
 * ProtoValue and sorts map keys; toJava walks back. References go out as resource names or "/path"
 * strings and come back through localPath as DocumentKeys.
 */
package model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import proto.ProtoValue;

/** Value helpers: building ProtoValues and converting between them and plain document values. */
public final class Values {
    /** The __type__ of the "max value" sentinel map. */
    public static final ProtoValue MAX_VALUE_TYPE = stringValue("__max__");
    /** The __type__ of a vector map ({__type__: "__vector__", value: [doubles]}). */
    public static final ProtoValue VECTOR_TYPE = stringValue("__vector__");

    private Values() {}

    /**
     * The value is widened to long, so INTEGER values built here and in of carry a Long.
     */
    public static ProtoValue intValue(int value) {
        return new ProtoValue(ProtoValue.INTEGER, (long) value);
    }

    public static ProtoValue stringValue(String value) {
        return new ProtoValue(ProtoValue.STRING, value);
    }

    /**
     * The TreeMap puts __type__ before value, since '_' sorts before 'v'. For example, {1.0, 2.5}
     * gives an array of two DOUBLE values.
     */
    public static ProtoValue vectorOf(double[] values) {
        List<ProtoValue> items = new ArrayList<>();
        for (double d : values) items.add(new ProtoValue(ProtoValue.DOUBLE, d));
        Map<String, ProtoValue> fields = new TreeMap<>();
        fields.put("__type__", VECTOR_TYPE);
        fields.put("value", new ProtoValue(ProtoValue.ARRAY, new ProtoValue.ArrayValue(items)));
        return new ProtoValue(ProtoValue.MAP, new ProtoValue.MapValue(fields));
    }

    /**
     * True only when __type__ matches VECTOR_TYPE and value is present as an ARRAY; the element
     * types are not checked.
     */
    public static boolean isVectorValue(ProtoValue value) {
        Map<String, ProtoValue> fields = value.mapValue().fields();
        return VECTOR_TYPE.equals(fields.get("__type__")) && fields.get("value") != null
            && fields.get("value").valueTypeCase() == ProtoValue.ARRAY;
    }

    /**
     * A document value as a ProtoValue (maps sorted by key). References render as full resource
     * names of the database, or as "/path" when database is null.
     */
    public static ProtoValue of(Object v, DatabaseId database) {
        if (v == null) return new ProtoValue(ProtoValue.NULL, null);
        if (v instanceof ProtoValue) return (ProtoValue) v;
        if (v instanceof Boolean) return new ProtoValue(ProtoValue.BOOLEAN, v);
        // Double and Float are tested before the general Number case, otherwise longValue would
        // truncate 1.5 to 1. Float is widened to double.
        if (v instanceof Double || v instanceof Float) return new ProtoValue(ProtoValue.DOUBLE, ((Number) v).doubleValue());
        if (v instanceof Number) return new ProtoValue(ProtoValue.INTEGER, ((Number) v).longValue());
        if (v instanceof String) return stringValue((String) v);
        if (v instanceof firebase.time.Timestamp) {
            firebase.time.Timestamp t = (firebase.time.Timestamp) v;
            return new ProtoValue(ProtoValue.TIMESTAMP, new ProtoValue.Timestamp(t.seconds, t.nanoseconds));
        }
        if (v instanceof firestore.api.Blob) return new ProtoValue(ProtoValue.BYTES, ((firestore.api.Blob) v).bytes);
        if (v instanceof firestore.api.DocumentReference) {
            firestore.api.DocumentReference ref = (firestore.api.DocumentReference) v;
            // A DocumentReference ignores the database argument and renders with the value its own
            // instance holds.
            return reference(ref.key, ref.firestore.c);
        }
        if (v instanceof DocumentKey) return reference((DocumentKey) v, database);
        if (v instanceof List) {
            List<ProtoValue> items = new ArrayList<>();
            for (Object o : (List<?>) v) items.add(of(o, database));
            return new ProtoValue(ProtoValue.ARRAY, new ProtoValue.ArrayValue(items));
        }
        if (v instanceof Map) {
            Map<String, ProtoValue> fields = new TreeMap<>();
            // Keys are cast to String, so non-string keys throw ClassCastException. The TreeMap
            // orders the fields, so {b:1, a:2} yields a, then b.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) fields.put((String) e.getKey(), of(e.getValue(), database));
            return new ProtoValue(ProtoValue.MAP, new ProtoValue.MapValue(fields));
        }
        throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
    }

    private static ProtoValue reference(DocumentKey key, DatabaseId database) {
        String path = key.path.canonicalString();
        // For example, key rooms/a with no database gives "/rooms/a"; with a database, the
        // handle's resourceName builds the string.
        return new ProtoValue(ProtoValue.REFERENCE, database == null ? "/" + path : new bridge.DatabaseHandle(database).resourceName(path));
    }

    /** The path of a reference: "projects/p/databases/d/documents/a/b" or "/a/b" -> "a/b". */
    public static String localPath(String reference) {
        // 11 is the length of "/documents/", so "projects/p/databases/d/documents/rooms/a" yields
        // "rooms/a". Any other string only loses a leading '/'.
        int i = reference.indexOf("/documents/");
        if (reference.startsWith("projects/") && i >= 0) return reference.substring(i + 11);
        return reference.startsWith("/") ? reference.substring(1) : reference;
    }

    /** A ProtoValue of cases 1..11 as a plain document value (a reference becomes a DocumentKey). */
    public static Object toJava(ProtoValue v) {
        switch (v.valueTypeCase()) {
            case ProtoValue.NULL: return null;
            case ProtoValue.TIMESTAMP: {
                ProtoValue.Timestamp t = v.timestampValue();
                return new firebase.time.Timestamp(t.seconds(), t.nanos());
            }
            case ProtoValue.BYTES: return new firestore.api.Blob(v.bytesValue());
            // Both reference forms map back to the same DocumentKey, which asserts an even segment
            // count.
            case ProtoValue.REFERENCE: return DocumentKey.fromPathString(localPath(v.referenceValue()));
            case ProtoValue.ARRAY: {
                List<Object> list = new ArrayList<>();
                for (ProtoValue item : v.arrayValue().values()) list.add(toJava(item));
                return list;
            }
            case ProtoValue.MAP: {
                // The LinkedHashMap keeps the ProtoValue's field order, which is sorted when the
                // value came from of.
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, ProtoValue> e : v.mapValue().fields().entrySet()) map.put(e.getKey(), toJava(e.getValue()));
                return map;
            }
            case ProtoValue.BOOLEAN: case ProtoValue.INTEGER: case ProtoValue.DOUBLE:
            case ProtoValue.STRING:
                // The payload is returned as stored, for example a Long for INTEGER values built
                // by of or intValue.
                return v.value;
            default: throw new IllegalArgumentException("Not a document value: " + proto.ValueTypes.nameOf(v.valueTypeCase()));
        }
    }
}
