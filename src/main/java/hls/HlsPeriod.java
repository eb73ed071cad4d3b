package hls;

/** An HLS media period and the tracker of its playlists. */
public class HlsPeriod {
    public final playlist.PlaylistTracker playlistTracker;

    public HlsPeriod(playlist.PlaylistTracker playlistTracker) {
        this.playlistTracker = playlistTracker;
    }
}
