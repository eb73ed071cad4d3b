/*
 * Holds a query target in the form a bundle stores it: collection path, optional collection group,
 * filters, order-bys, limit and the start and end bounds. Its fields are final and set only by the
 * constructor, and the class is Serializable.
 */
package core;

import java.util.List;

/** A query target as stored in a bundle. */
public final class QueryTarget implements java.io.Serializable {
    public final model.ResourcePath path;
    public final String collectionGroup;
    public final List filters;
    public final List orderBy;
    public final long limit;
    public final Object startAt;
    public final Object endAt;

    public QueryTarget(model.ResourcePath path, String collectionGroup, List filters, List orderBy, long limit, Object startAt, Object endAt) {
        this.path = path;
        this.collectionGroup = collectionGroup;
        this.filters = filters;
        this.orderBy = orderBy;
        this.limit = limit;
        this.startAt = startAt;
        this.endAt = endAt;
    }
}
