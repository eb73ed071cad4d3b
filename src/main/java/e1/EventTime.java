package e1;

/** Event time of an analytics event: when it happened and the media period it belongs to. */
public class EventTime {
    public final long realtimeMs;
    public final Object periodId;

    public EventTime(long realtimeMs, Object periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
