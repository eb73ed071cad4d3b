package e1;

/** Analytics listener of a player. */
public interface AnalyticsListener {
    void onAudioTrackInitialized(playback.AudioTrackConfig config);

    void onAudioTrackReleased();

    void onAudioSessionIdChanged(int audioSessionId);

    void onPlayerReleased();

    /** Event 1034, sent by the playback thread (DispatchRunnable kind 7). */
    void onInternalEvent();
}
