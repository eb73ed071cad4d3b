package e1;

import media.common.PositionState;

/**
 * Playback statistics: listens to the player, its analytics and its audio, and keeps the latest
 * values and the running counts. o = last error, y and z = counter totals, w = last load data.
 */
public class j_2 implements b_2, w0.i0_2, media.common.PlayerListener {
    public w0.f0_2 o;
    public long y;
    public long z;
    public int w;
    public w0.a0_2 state;
    public w0.e event;
    public y0.c_2 group;
    public w0.c0_2 parameters;
    public playback.AudioTrackConfig audioTrackConfig;
    public int audioTracksReleased;
    public int audioSessionId;
    public boolean playerReleased;
    public int internalEvents;
    public int discontinuityReason = -1;
    public PositionState oldPosition;
    public PositionState newPosition;

    @Override
    public void onAudioTrackInitialized(playback.AudioTrackConfig config) {
        audioTrackConfig = config;
    }

    @Override
    public void onAudioTrackReleased() {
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
    public void d(w0.a0_2 state) {
        this.state = state;
    }

    @Override
    public void t(w0.e event) {
        this.event = event;
    }

    @Override
    public void C(y0.c_2 group) {
        this.group = group;
    }

    @Override
    public void B(w0.c0_2 parameters) {
        this.parameters = parameters;
    }

    @Override
    public void onChanged(int reason, PositionState oldPosition, PositionState newPosition) {
        discontinuityReason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }
}
