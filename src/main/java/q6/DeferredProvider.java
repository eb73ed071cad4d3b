package q6;

/** A deferred provider: get() is its value, null while nothing is available. */
public class DeferredProvider {
    public volatile Object value;

    public Object get() {
        return value;
    }
}
