/*
 * Records playback events for later inspection. Each callback of the three listener interfaces
 * either overwrites one field with its latest argument or increments a counter, and nothing else
 * here reads or reacts to them. Object fields stay null until their first event.
 */
package e1;

import media.common.PositionState;

/**
 * Playback statistics: listens to the player, its analytics and its audio, and keeps the latest
 * values and the running counts. y and z are counter totals.
 */
public class PlaybackStats implements AnalyticsListener, w0.PlayerEventListener, media.common.PlayerListener {
    public w0.PlaybackException lastError;
    public long y;
    public long z;
    public int lastLoadDataType;
    public w0.PlayerState state;
    public w0.PlayerEvent event;
    public y0.TrackGroup group;
    public w0.PlaybackParameters parameters;
    public playback.AudioTrackConfig audioTrackConfig;
    public int audioTracksReleased;
    public int audioSessionId;
    public boolean playerReleased;
    public int internalEvents;
    /**
     * -1 means no position discontinuity has been reported yet; onChanged replaces it with the
     * reported reason.
     */
    public int discontinuityReason = -1;
    public PositionState oldPosition;
    public PositionState newPosition;

    @Override
    public void onAudioTrackInitialized(playback.AudioTrackConfig config) {
        audioTrackConfig = config;
    }

    @Override
    public void onAudioTrackReleased() {
        // Counts releases without clearing audioTrackConfig, so that field still holds the last
        // initialized track after a release.
        audioTracksReleased++;
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    @Override
    public void onPlayerReleased() {
        playerReleased = true;
    }

    @Override
    public void onInternalEvent() {
        internalEvents++;
    }

    @Override
    public void onStateChanged(w0.PlayerState state) {
        this.state = state;
    }

    @Override
    public void onEvent(w0.PlayerEvent event) {
        this.event = event;
    }

    @Override
    public void onTracksChanged(y0.TrackGroup group) {
        this.group = group;
    }

    @Override
    public void onPlaybackParametersChanged(w0.PlaybackParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void onChanged(int reason, PositionState oldPosition, PositionState newPosition) {
        // The reason and both positions are stored in one call, so they describe the same
        // discontinuity.
        discontinuityReason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }
}
