package w0;

/** A player state value (playback state and whether play is requested). */
public class a0_2 {
    public final int playbackState;
    public final boolean playWhenReady;

    public a0_2(int playbackState, boolean playWhenReady) {
        this.playbackState = playbackState;
        this.playWhenReady = playWhenReady;
    }
}
