package listeners;

/** Consumes one event (analytics.AnalyticsCollector sends it to its listeners). */
public interface EventProcessor {
    void process(events.Event event);
}
