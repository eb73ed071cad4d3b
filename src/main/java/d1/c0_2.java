package d1;

/** A component of the playback core; a is the core whose current state it reports. */
public class c0_2 {
    public final player.PlayerCore a;

    public c0_2(player.PlayerCore a) {
        this.a = a;
    }
}
