package playback;

/** The player's internal listener for its renderers and audio sink. */
public class ComponentListener {
    public final PlayerImpl owner;

    public ComponentListener(PlayerImpl owner) {
        this.owner = owner;
    }
}
