package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.d0_2;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The document database's Value message: one case of a oneof per value type. valueTypeCase() is
 * 1-based (1 null .. 11 map); 12..14 are the pipeline expression cases (a field reference, a
 * function call, a nested pipeline). 0 means no case is set. Field numbers on the wire equal the case.
 */
public final class ProtoValue extends d0_2 {
    public static final int NULL = 1, BOOLEAN = 2, INTEGER = 3, DOUBLE = 4, TIMESTAMP = 5, STRING = 6, BYTES = 7,
        REFERENCE = 8, GEO_POINT = 9, ARRAY = 10, MAP = 11, FIELD_REFERENCE = 12, FUNCTION = 13, PIPELINE = 14;

    public int type;
    /** Boolean, Long, Double, Timestamp, String, ByteString, String (reference or field path), GeoPoint,
     *  ArrayValue, MapValue, FunctionValue or List of PipelineRequest.Stage, by type; null for NULL. */
    public Object value;

    public ProtoValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public record Timestamp(long seconds, int nanos) {
        public long y() { return seconds; }
        public int x() { return nanos; }
    }

    public record GeoPoint(double latitude, double longitude) {}

    public record ArrayValue(List<ProtoValue> values) {
        public int count() { return values.size(); }
        @Override public String toString() { return values.toString(); }
    }

    /** Map fields; the program builds them sorted by key, so iteration follows key order. */
    public record MapValue(Map<String, ProtoValue> fields) {
        @Override public String toString() { return fields.toString(); }
    }

    public record FunctionValue(String name, List<ProtoValue> args) {}

    /** Protobuf-lite style builder: b is the message being built, d() copies it once it was built. */
    public static final class Builder {
        public ProtoValue b = new ProtoValue(0, null);
        private boolean built;

        public void d() {
            if (built) {
                b = new ProtoValue(b.type, b.value);
                built = false;
            }
        }

        public ProtoValue b() {
            built = true;
            return b;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void setStringValue(String value, ProtoValue target) {
        target.type = STRING;
        target.value = value;
    }

    public int valueTypeCase() { return type; }

    // Like protobuf accessors, each returns its default when another case is set.
    public boolean booleanValue() { return type == BOOLEAN && (Boolean) value; }
    public long integerValue() { return type == INTEGER ? (Long) value : 0L; }
    public double doubleValue() { return type == DOUBLE ? (Double) value : 0.0; }
    public Timestamp timestampValue() { return type == TIMESTAMP ? (Timestamp) value : new Timestamp(0, 0); }
    public String stringValue() { return type == STRING ? (String) value : ""; }
    public ByteString bytesValue() { return type == BYTES ? (ByteString) value : ByteString.EMPTY; }
    public String referenceValue() { return type == REFERENCE ? (String) value : ""; }
    public GeoPoint geoPointValue() { return type == GEO_POINT ? (GeoPoint) value : new GeoPoint(0, 0); }
    public ArrayValue arrayValue() { return type == ARRAY ? (ArrayValue) value : new ArrayValue(List.of()); }
    public MapValue mapValue() { return type == MAP ? (MapValue) value : new MapValue(Map.of()); }
    public String fieldReferenceValue() { return type == FIELD_REFERENCE ? (String) value : ""; }
    public FunctionValue functionValue() { return type == FUNCTION ? (FunctionValue) value : new FunctionValue("", List.of()); }

    @SuppressWarnings("unchecked")
    public List<firestore.proto.PipelineRequest.Stage> pipelineValue() {
        return type == PIPELINE ? (List<firestore.proto.PipelineRequest.Stage>) value : List.of();
    }

    @Override
    public int c(Object schema) {
        switch (type) {
            case NULL: case BOOLEAN: return 2;
            case INTEGER: return 1 + varintSize((Long) value);
            case DOUBLE: return 9;
            case TIMESTAMP: {
                Timestamp t = (Timestamp) value;
                return lengthField(type, (t.seconds != 0 ? 1 + varintSize(t.seconds) : 0) + (t.nanos != 0 ? 1 + varintSize(t.nanos) : 0));
            }
            case STRING: case REFERENCE: case FIELD_REFERENCE: return stringField(type, (String) value);
            case BYTES: return lengthField(type, ((ByteString) value).size());
            case GEO_POINT: return lengthField(type, 18);
            case ARRAY: {
                int n = 0;
                for (ProtoValue v : ((ArrayValue) value).values) n += lengthField(1, v.c(null));
                return lengthField(type, n);
            }
            case MAP: {
                int n = 0;
                for (Map.Entry<String, ProtoValue> e : ((MapValue) value).fields.entrySet()) n += mapEntry(1, e.getKey(), e.getValue());
                return lengthField(type, n);
            }
            case FUNCTION: {
                FunctionValue f = (FunctionValue) value;
                int n = stringField(1, f.name);
                for (ProtoValue v : f.args) n += lengthField(2, v.c(null));
                return lengthField(type, n);
            }
            case PIPELINE: {
                int n = 0;
                for (firestore.proto.PipelineRequest.Stage s : pipelineValue()) n += lengthField(1, s.c(null));
                return lengthField(type, n);
            }
            default: return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProtoValue && ((ProtoValue) o).type == type && Objects.equals(((ProtoValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return type * 31 + Objects.hashCode(value);
    }

    /** Canonical text, used in stage canonical ids (cache keys); the nested records print themselves. */
    @Override
    public String toString() {
        switch (type) {
            case STRING: return '"' + (String) value + '"';
            case BYTES: {
                StringBuilder sb = new StringBuilder("bytes(");
                for (byte b : ((ByteString) value).toByteArray()) sb.append(String.format("%02x", b));
                return sb.append(')').toString();
            }
            case REFERENCE: return "ref(" + value + ")";
            case FUNCTION: {
                FunctionValue f = (FunctionValue) value;
                return f.name + "(" + String.join(",", f.args.stream().map(String::valueOf).toList()) + ")";
            }
            default: return String.valueOf(value);
        }
    }
}
