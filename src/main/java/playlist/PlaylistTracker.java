package playlist;

import android.net.Uri;
import java.util.HashMap;

/** One loader per playlist URL. */
public class PlaylistTracker {
    public final HashMap<Uri, PlaylistBundle> playlistBundles = new HashMap<>();
}
