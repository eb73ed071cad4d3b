package core;

/** The definition a public query wraps: at least the collection path. */
public abstract class QueryDefinition implements java.io.Serializable {
    public final model.ResourcePath path;

    protected QueryDefinition(model.ResourcePath path) {
        this.path = path;
    }
}
