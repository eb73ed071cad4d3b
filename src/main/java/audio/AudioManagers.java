/*
 * Fetches the system AudioManager from a context's audio service by casting the returned service
 * object.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

/** Access to the system audio manager. */
public final class AudioManagers {
    private AudioManagers() {
    }

    public static AudioManager get(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
