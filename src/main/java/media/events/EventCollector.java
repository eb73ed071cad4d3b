package media.events;

/** The analytics side of a player: the player and the tracker of its media period queue. */
public class EventCollector {
    public final media.common.Player player;
    public final com.google.android.gms.internal.firebase_auth_api.k_2 tracker = new com.google.android.gms.internal.firebase_auth_api.k_2();

    public EventCollector(media.common.Player player) {
        this.player = player;
    }
}
