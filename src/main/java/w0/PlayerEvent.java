package w0;

/** A player event value, identified by its type. */
public class PlayerEvent {
    public final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }
}
