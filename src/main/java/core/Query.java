package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query over one collection (or a collection group): field filters (f6.a0_2), order-bys
 * (Target.OrderBy), bounds (Target.Bound) and a limit (-1 = none).
 */
public final class Query extends QueryDefinition {
    public final String collectionGroup;
    public final List filters;
    public final List orderBy;
    public final long limit;
    public final int limitType;
    public final Object startAt;
    public final Object endAt;

    public Query(model.ResourcePath path, String collectionGroup, List filters, List orderBy, long limit, int limitType, Object startAt, Object endAt) {
        super(path);
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.limitType = limitType;
        this.startAt = startAt;
        this.endAt = endAt;
    }

    public static Query atPath(model.ResourcePath path) {
        return new Query(path, null, Collections.emptyList(), Collections.emptyList(), -1L, 0, null, null);
    }

    public boolean matches(model.Document doc) {
        if (!doc.exists()) {
            return false;
        }
        model.ResourcePath parent = doc.key.collection();
        boolean inScope = collectionGroup == null ? parent.equals(path)
                : parent.segmentAt(parent.length() - 1).equals(collectionGroup) && parent.canonicalString().startsWith(path.canonicalString());
        if (!inScope) {
            return false;
        }
        for (Object filter : filters) {
            if (!(Boolean) new app.callbacks2.MultiCallback(filter, 24).apply(doc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The matching documents that have every order-by field, in query order (each order-by, then
     * the key), within the bounds, cut to the limit (limit type 1 keeps the last ones).
     */
    public List run(List documents) {
        ArrayList result = new ArrayList();
        app.callbacks2.MultiCallback matcher = new app.callbacks2.MultiCallback(new firestore.api.QueryMatcher(this), 25);
        for (Object d : documents) {
            List values = (Boolean) matcher.apply(d) ? orderValues((model.Document) d) : null;
            if (values != null && (startAt == null || position(values, (Target.Bound) startAt) > 0) && (endAt == null || position(values, (Target.Bound) endAt) < 0)) {
                result.add(d);
            }
        }
        result.sort((x, y) -> {
            int c = compare(orderValues((model.Document) x), orderValues((model.Document) y));
            return c != 0 ? c : ((model.Document) x).key.compareTo(((model.Document) y).key);
        });
        if (limit >= 0 && result.size() > limit) {
            return limitType == 1 ? new ArrayList(result.subList(result.size() - (int) limit, result.size())) : new ArrayList(result.subList(0, (int) limit));
        }
        return result;
    }

    /** The document's order-by values, or null when it lacks one of the fields. */
    private List orderValues(model.Document doc) {
        ArrayList values = new ArrayList();
        for (Object order : orderBy) {
            Object v = doc.data;
            for (String s : ((Target.OrderBy) order).field.segments) {
                if (!(v instanceof java.util.Map) || !((java.util.Map) v).containsKey(s)) {
                    return null;
                }
                v = ((java.util.Map) v).get(s);
            }
            values.add(v);
        }
        return values;
    }

    /** Compares order-by values as far as both lists go, each in its order-by's direction. */
    private int compare(List x, List y) {
        for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
            int c = evaluation.Evaluators.compare(x.get(i), y.get(i));
            if (c != 0) {
                return ((Target.OrderBy) orderBy.get(i)).direction == 2 ? -c : c;
            }
        }
        return 0;
    }

    /** Where the values lie against the cursor: above 0 after it, below 0 before it. */
    private int position(List values, Target.Bound bound) {
        int c = compare(values, bound.values);
        return c != 0 ? c : bound.before ? 1 : -1;
    }
}
