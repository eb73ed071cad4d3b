package sink;

/** Stall watchdog of an output: elapsed ms without progress; callback.target is the OutputState. */
public class OutputTracker {
    public long elapsed;
    public final local.ListenerHolder callback;

    public OutputTracker(local.ListenerHolder callback) {
        this.callback = callback;
    }
}
