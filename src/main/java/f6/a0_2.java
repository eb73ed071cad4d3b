package f6;

import java.util.List;
import java.util.Map;

import static evaluation.Evaluators.compare;

/** A field filter of a query: field, operator (EQUAL, LESS_THAN, ARRAY_CONTAINS, IN, ...) and value. */
public final class a0_2 implements java.io.Serializable {
    public final firestore.api.FieldPath field;
    public final String op;
    public final Object value;

    public a0_2(firestore.api.FieldPath field, String op, Object value) {
        this.field = field;
        this.op = op;
        this.value = value;
    }

    /** The filter as text for cache keys: the value in a form that tells its type, then a separator. */
    public String canonicalId() {
        return field.canonicalString() + op + model.Values.of(value, null) + ",";
    }

    /** Whether the document has the field and its value satisfies the operator (order operators compare like types only). */
    public boolean f(i6.k_2 doc) {
        Object v = ((model.Document) doc).data;
        for (String s : field.segments) {
            if (!(v instanceof Map) || !((Map) v).containsKey(s)) {
                return false;
            }
            v = ((Map) v).get(s);
        }
        switch (op) {
            case "EQUAL": return compare(v, value) == 0;
            case "NOT_EQUAL": return compare(v, value) != 0;
            case "ARRAY_CONTAINS": return v instanceof List && contains((List) v, value);
            case "IN": return contains((List) value, v);
            case "NOT_IN": return !contains((List) value, v);
            case "ARRAY_CONTAINS_ANY":
                List values = v instanceof List ? (List) v : List.of();
                return ((List) value).stream().anyMatch(o -> contains(values, o));
            default:
                int c = compare(v, value);
                boolean sameType = v != null && value != null && (v instanceof Number ? value instanceof Number : v.getClass() == value.getClass());
                return sameType && (op.equals("LESS_THAN") ? c < 0 : op.equals("LESS_THAN_OR_EQUAL") ? c <= 0 : op.equals("GREATER_THAN") ? c > 0 : c >= 0);
        }
    }

    private static boolean contains(List list, Object v) {
        return list.stream().anyMatch(o -> compare(o, v) == 0);
    }
}
