package playback;

/** Snapshot of the playback state that the playback thread publishes to the player. */
public class PlaybackInfo {
    public final media.Timeline timeline;
    public final mediasource.MediaPeriodId periodId;
    public final long positionUs;
    /** Position in the period where the last discontinuity started. */
    public final long discontinuityStartPositionUs;

    public PlaybackInfo(media.Timeline timeline, mediasource.MediaPeriodId periodId, long positionUs, long discontinuityStartPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.discontinuityStartPositionUs = discontinuityStartPositionUs;
    }
}
