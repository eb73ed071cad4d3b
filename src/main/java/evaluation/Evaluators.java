/*
 * Interprets pipeline function calls and ranks values. DEFAULT forwards each call to
 * evaluateDefault, which dispatches on the function name and relies on compare for equality,
 * ordering and membership. compare ranks by kind() first and only looks inside values of the same
 * kind, recursing into list elements and map entries. All members are static and hold no state.
 */
package evaluation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The standard evaluator of pipeline functions over document values (plain Java values), and the
 * total order of values: null < booleans < numbers < timestamps < strings < bytes < references <
 * geo points < arrays < maps. Comparisons of values of different kinds are false.
 */
public final class Evaluators {
    /** Comparison, boolean (and, or, not) and array_contains functions. */
    public static final Evaluator DEFAULT = Evaluators::evaluateDefault;

    private Evaluators() {}

    private static Object evaluateDefault(String function, List<Object> args) {
        switch (function) {
            // Equality goes through compare, so 1L equals 1.0 and values of different kinds are
            // never equal.
            case "equal": return compare(args.get(0), args.get(1)) == 0;
            case "not_equal": return compare(args.get(0), args.get(1)) != 0;
            // The sameKind guard is needed because compare alone orders across kinds, so
            // less_than(null, 1) would otherwise be true.
            case "less_than": return sameKind(args) && compare(args.get(0), args.get(1)) < 0;
            case "less_than_or_equal": return sameKind(args) && compare(args.get(0), args.get(1)) <= 0;
            case "greater_than": return sameKind(args) && compare(args.get(0), args.get(1)) > 0;
            case "greater_than_or_equal": return sameKind(args) && compare(args.get(0), args.get(1)) >= 0;
            case "and": {
                // Any argument that is not Boolean.TRUE, null and non-booleans included, makes and
                // false. With no arguments and is true and or is false.
                for (Object a : args) if (!Boolean.TRUE.equals(a)) return false;
                return true;
            }
            case "or": {
                for (Object a : args) if (Boolean.TRUE.equals(a)) return true;
                return false;
            }
            case "not": return !Boolean.TRUE.equals(args.get(0));
            // A first argument that is not a list gives false rather than an error.
            case "array_contains": return args.get(0) instanceof List && contains((List<?>) args.get(0), args.get(1));
            default: throw new UnsupportedOperationException("Unsupported function: " + function);
        }
    }

    private static boolean contains(List<?> list, Object value) {
        for (Object o : list) if (compare(o, value) == 0) return true;
        return false;
    }

    private static boolean sameKind(List<Object> args) {
        return kind(args.get(0)) == kind(args.get(1));
    }

    /**
     * Rank of each kind in the total order; any type not listed gets 7, between references and
     * arrays.
     */
    private static int kind(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof firebase.time.Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof firestore.api.Blob) return 5;
        if (v instanceof model.DocumentKey) return 6;
        if (v instanceof List) return 8;
        if (v instanceof Map) return 9;
        return 7;
    }

    /** The total order of values; equal numbers compare equal whether Long or Double. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        int ka = kind(a), kb = kind(b);
        if (ka != kb) return Integer.compare(ka, kb);
        switch (ka) {
            case 0: return 0;
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2: {
                // Two Longs compare exactly; a mix of Long and Double goes through double, so
                // compare(2L, 2.5) is -1.
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
                // NaN sorts before every other number.
                if (Double.isNaN(x) || Double.isNaN(y)) return Boolean.compare(!Double.isNaN(x), !Double.isNaN(y));
                // Two NaNs compare 0, and -0.0 and 0.0 compare equal because neither is less than
                // the other.
                return x < y ? -1 : x > y ? 1 : 0;
            }
            case 4: {
                // Strings sort by code point, the order of their UTF-8 bytes.
                Iterator<Integer> i = ((String) a).codePoints().iterator(), j = ((String) b).codePoints().iterator();
                while (i.hasNext() && j.hasNext()) {
                    int c = Integer.compare(i.next(), j.next());
                    if (c != 0) return c;
                }
                // When one string is a prefix of the other, the shorter comes first: "ab" sorts
                // before "abc".
                return Boolean.compare(i.hasNext(), j.hasNext());
            }
            case 8: {
                List<?> x = (List<?>) a, y = (List<?>) b;
                for (int k = 0; k < Math.min(x.size(), y.size()); k++) {
                    int c = compare(x.get(k), y.get(k));
                    if (c != 0) return c;
                }
                // Lists compare element by element, and a prefix sorts first: [1] before [1, 2].
                return Integer.compare(x.size(), y.size());
            }
            case 9: {
                // Entries are sorted by key with a TreeMap, so insertion order does not matter.
                // Key and then value are compared pair by pair, and a map whose entries are a
                // prefix of the other's sorts first.
                List<Map.Entry<String, Object>> x = new ArrayList<>(new TreeMap<>((Map<String, Object>) a).entrySet());
                List<Map.Entry<String, Object>> y = new ArrayList<>(new TreeMap<>((Map<String, Object>) b).entrySet());
                for (int k = 0; k < Math.min(x.size(), y.size()); k++) {
                    int c = compare(x.get(k).getKey(), y.get(k).getKey());
                    if (c == 0) c = compare(x.get(k).getValue(), y.get(k).getValue());
                    if (c != 0) return c;
                }
                return Integer.compare(x.size(), y.size());
            }
            // Kinds 3, 5, 6 and 7 use the values' own compareTo, which must accept the other
            // value's type.
            default: return ((Comparable) a).compareTo(b);
        }
    }
}
