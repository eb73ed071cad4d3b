package w0;

/** Told of the player's state, events, tracks and playback parameters. */
public interface PlayerEventListener {
    void onStateChanged(PlayerState state);

    void onEvent(PlayerEvent event);

    void onTracksChanged(y0.TrackGroup group);

    void onPlaybackParametersChanged(PlaybackParameters parameters);
}
