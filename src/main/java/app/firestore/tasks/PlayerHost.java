package app.firestore.tasks;

/** Owner of a player's event collector (FirestoreTask type 0 updates its period queue). */
public class PlayerHost {
    public final analytics.AnalyticsCollector collector;

    public PlayerHost(analytics.AnalyticsCollector collector) {
        this.collector = collector;
    }
}
