package session;

import java.util.HashMap;

/** Holds a session's model; refresh() sends the entries to the sink when they changed. */
public class SessionController {
    public final SessionModel model = new SessionModel();
    public final sinks.EventSink sink;
    public boolean dirty;

    public SessionController(sinks.EventSink sink) {
        this.sink = sink;
    }

    public void refresh() {
        if (dirty) {
            dirty = false;
            sink.success(new HashMap<>(model.registry.entries));
        }
    }
}
