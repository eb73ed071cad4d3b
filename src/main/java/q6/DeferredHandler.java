package q6;

/** Told when a provider becomes available. */
public interface DeferredHandler {
    void a(DeferredProvider provider);
}
