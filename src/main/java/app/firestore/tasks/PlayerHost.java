package app.firestore.tasks;

/** Owner of a player's event collector (FirestoreTask type 0 updates its period queue). */
public class PlayerHost {
    public final media.events.EventCollector collector;

    public PlayerHost(media.events.EventCollector collector) {
        this.collector = collector;
    }
}
