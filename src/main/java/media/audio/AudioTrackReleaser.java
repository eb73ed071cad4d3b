package media.audio;

import android.media.AudioTrack;
import android.os.Handler;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Releases AudioTracks on one shared thread (FirestoreTask type 1 is a release). The last pending
 * release shuts the thread down; the next release starts a new one.
 */
public final class AudioTrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;

    private AudioTrackReleaser() {
    }

    /** listeners hear of the release on handler's thread. */
    public static void release(AudioTrack track, Handler handler, media.util.ListenerSet listeners) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleases++;
            releaseExecutor.execute(new app.firestore.tasks.FirestoreTask(track, handler, listeners, 1));
        }
    }
}
