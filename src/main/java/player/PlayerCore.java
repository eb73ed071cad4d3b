package player;

/** The playback-thread side of a player: its analytics collector and current state. */
public class PlayerCore {
    public final analytics.AnalyticsCollector analytics;
    public w0.PlayerState state;

    public PlayerCore(analytics.AnalyticsCollector analytics) {
        this.analytics = analytics;
    }
}
