package hls;

/** An HLS media chunk and the playlist it was listed in. */
public class MediaChunk {
    public final android.net.Uri playlistUrl;

    public MediaChunk(android.net.Uri playlistUrl) {
        this.playlistUrl = playlistUrl;
    }
}
