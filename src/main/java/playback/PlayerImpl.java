package playback;

import app.firestore.tasks.DeferredCall;
import java.util.ArrayList;
import java.util.List;
import media.common.PositionState;

/**
 * The player façade. It publishes the playback info the playback thread sends (TaskDispatcher
 * tag 3) and tells its listeners about position discontinuities.
 */
public class PlayerImpl implements media.common.Player {
    public final analytics.AnalyticsCollector analyticsCollector;
    /** Receives the audio track events of this player: its analytics collector. */
    public final analytics.AnalyticsCollector audioEventTarget;
    public final media.util.ListenerSet listeners = new media.util.ListenerSet();
    public final List<MediaSourceHolder> mediaSourceHolders = new ArrayList<>();
    public final media.Period period = new media.Period();
    public PlaybackInfo playbackInfo;
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    /** Window and position shown while the timeline is empty; -1 = none. */
    public int maskingWindowIndex = -1;
    public long maskingPositionMs;

    public PlayerImpl(analytics.AnalyticsCollector analyticsCollector, PlaybackInfo playbackInfo) {
        this.analyticsCollector = analyticsCollector;
        this.audioEventTarget = analyticsCollector;
        analyticsCollector.player = this;
        this.playbackInfo = playbackInfo;
    }

    @Override
    public int currentWindowIndex() {
        if (playbackInfo.timeline.isEmpty()) {
            return maskingWindowIndex == -1 ? 0 : maskingWindowIndex;
        }
        return playbackInfo.timeline.getPeriodByUid(playbackInfo.periodId.periodUid, period).windowIndex;
    }

    @Override
    public media.Timeline currentTimeline() {
        return playbackInfo.timeline;
    }

    public PlaybackInfo currentState() {
        return playbackInfo;
    }

    /**
     * Publishes info. A discontinuity is sent to the listeners as event 11, from the old window
     * and position to the current window at discontinuityWindowPositionUs.
     */
    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowPositionUs, int oldWindowIndex) {
        PlaybackInfo old = playbackInfo;
        playbackInfo = info;
        if (positionDiscontinuity) {
            PositionState oldPosition = new PositionState(oldWindowIndex, old.positionUs);
            PositionState newPosition = new PositionState(currentWindowIndex(), discontinuityWindowPositionUs);
            listeners.send(11, new DeferredCall(discontinuityReason, oldPosition, newPosition));
        }
    }
}
