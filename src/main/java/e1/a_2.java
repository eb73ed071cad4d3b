package e1;

/** Event time of an analytics event: when it happened and the media period it belongs to. */
public class a_2 {
    public final long realtimeMs;
    public final Object periodId;

    public a_2(long realtimeMs, Object periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
