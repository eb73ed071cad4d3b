package playback;

/** One piece of a playback-info update: the operations it acknowledges and any discontinuity. */
public class PlaybackInfoUpdate {
    public final PlaybackInfo playbackInfo;
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;

    public PlaybackInfoUpdate(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }
}
