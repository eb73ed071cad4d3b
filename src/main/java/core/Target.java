package core;

import java.util.List;

/** A query as a listen target: scope, filters (f6.a0_2), order-bys, limit (-1 none) and bounds; canonicalId caches its key. */
public final class Target {
    public final model.ResourcePath path;
    public final String collectionGroup;
    public final List<f6.a0_2> filters;
    public final List<OrderBy> orderBys;
    public final long limit;
    public final Bound startAt;
    public final Bound endAt;
    public String canonicalId;

    public Target(model.ResourcePath path, String collectionGroup, List<f6.a0_2> filters, List<OrderBy> orderBys, long limit, Bound startAt, Bound endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBys = orderBys;
        this.limit = limit;
        this.startAt = startAt;
        this.endAt = endAt;
    }

    public boolean isDocumentQuery() {
        return path.length() > 0 && path.length() % 2 == 0 && collectionGroup == null && filters.isEmpty();
    }

    /** An order on a field; direction 1 ascending, 2 descending. */
    public static final class OrderBy implements java.io.Serializable {
        public final firestore.api.FieldPath field;
        public final int direction;

        public OrderBy(firestore.api.FieldPath field, int direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    /** A cursor position: the order-by values and whether it lies before them. */
    public static final class Bound implements java.io.Serializable {
        public final boolean before;
        public final List values;

        public Bound(boolean before, List values) {
            this.before = before;
            this.values = values;
        }

        public String canonicalString() {
            return model.Values.of(values, null).toString();
        }
    }
}
