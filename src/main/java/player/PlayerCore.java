package player;

/** The playback-thread side of a player: its analytics collector and current state R. */
public class PlayerCore {
    public final analytics.AnalyticsCollector analytics;
    public w0.a0_2 R;

    public PlayerCore(analytics.AnalyticsCollector analytics) {
        this.analytics = analytics;
    }
}
