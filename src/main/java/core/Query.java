package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query over one collection (or a collection group): field filters (f6.a0_2), order-bys and
 * bounds as stored, and a limit (-1 = none). Results are ordered by key.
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

    /** The matching documents in key order, cut to the limit (limit type 1 keeps the last ones). */
    public List run(List documents) {
        ArrayList result = new ArrayList();
        app.callbacks2.MultiCallback matcher = new app.callbacks2.MultiCallback(new firestore.api.m1_2(this), 25);
        for (Object d : documents) {
            if ((Boolean) matcher.apply(d)) {
                result.add(d);
            }
        }
        result.sort((x, y) -> ((model.Document) x).key.compareTo(((model.Document) y).key));
        if (limit >= 0 && result.size() > limit) {
            return limitType == 1 ? new ArrayList(result.subList(result.size() - (int) limit, result.size())) : new ArrayList(result.subList(0, (int) limit));
        }
        return result;
    }
}
