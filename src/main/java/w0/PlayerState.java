package w0;

/** A player state value (playback state and whether play is requested). */
public class PlayerState {
    public final int playbackState;
    public final boolean playWhenReady;

    public PlayerState(int playbackState, boolean playWhenReady) {
        this.playbackState = playbackState;
        this.playWhenReady = playWhenReady;
    }
}
