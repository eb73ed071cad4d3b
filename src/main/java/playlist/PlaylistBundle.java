package playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads one playlist. A reload is allowed reloadIntervalMs after the last load; a deferrable
 * request before that is posted for that time (TaskDispatcher tag 22) and marks loadPending.
 */
public class PlaylistBundle {
    public final Uri playlistUrl;
    public final Handler handler;
    public final long reloadIntervalMs;
    /** SystemClock.uptimeMillis() time from which a reload is allowed. */
    public long earliestNextLoadTimeMs;
    public boolean loadPending;
    /** The text of the last loaded playlist. */
    public String playlist;
    public IOException loadError;

    public PlaylistBundle(Uri playlistUrl, Handler handler, long reloadIntervalMs) {
        this.playlistUrl = playlistUrl;
        this.handler = handler;
        this.reloadIntervalMs = reloadIntervalMs;
    }

    public void loadPlaylist(boolean allowDeferral) {
        if (allowDeferral && SystemClock.uptimeMillis() < earliestNextLoadTimeMs) {
            if (!loadPending) {
                loadPending = true;
                handler.postAtTime(new firestore.api.TaskDispatcher(22, this, playlistUrl), earliestNextLoadTimeMs);
            }
            return;
        }
        loadPlaylistImmediately(playlistUrl);
    }

    public void loadPlaylistImmediately(Uri uri) {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            loadError = null;
        } catch (IOException e) {
            loadError = e;
        }
        earliestNextLoadTimeMs = SystemClock.uptimeMillis() + reloadIntervalMs;
    }
}
