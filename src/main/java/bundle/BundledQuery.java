package bundle;

/** A bundled query: its target and limit type (0 first, 1 last). */
public final class BundledQuery implements java.io.Serializable {
    public final core.QueryTarget target;
    public final int limitType;

    public BundledQuery(core.QueryTarget target, int limitType) {
        this.target = target;
        this.limitType = limitType;
    }
}
