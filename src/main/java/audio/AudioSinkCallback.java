package audio;

/** The audio sink's callback into the player's component listener. */
public class AudioSinkCallback {
    public final playback.ComponentListener listener;

    public AudioSinkCallback(playback.ComponentListener listener) {
        this.listener = listener;
    }
}
