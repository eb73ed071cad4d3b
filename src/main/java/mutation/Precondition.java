/*
 * Holds a write precondition as two nullable fields and tests a document against it in isValidFor;
 * each factory sets one field, and NONE sets neither.
 */
package mutation;

/** A write precondition: none, the document exists or not, or it has a given update time. */
public final class Precondition implements java.io.Serializable {
    public static final Precondition NONE = new Precondition(null, null);

    public final Boolean exists;
    public final i6.n_2 updateTime;

    public Precondition(Boolean exists, i6.n_2 updateTime) {
        this.exists = exists;
        this.updateTime = updateTime;
    }

    public static Precondition exists(boolean exists) {
        return new Precondition(exists, null);
    }

    public static Precondition updateTime(i6.n_2 version) {
        return new Precondition(null, version);
    }

    public boolean isValidFor(i6.k_2 doc) {
        // A set update time decides alone, so exists is not checked when both are given; with both
        // null, as in NONE, any document passes.
        if (updateTime != null) {
            return doc.d() && doc.c.equals(updateTime);
        }
        return exists == null || exists == doc.d();
    }
}
