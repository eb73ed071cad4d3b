package d1;

/** A component of the playback core whose current state it reports. */
public class PlayerComponent {
    public final player.PlayerCore core;

    public PlayerComponent(player.PlayerCore core) {
        this.core = core;
    }
}
