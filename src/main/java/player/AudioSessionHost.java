package player;

/**
 * Generates an audio session id (DispatchRunnable kind 6): sessionState.value receives the id,
 * sessionState.second is the media.LooperHandler to post it on, sessionState.first the listeners.
 */
public class AudioSessionHost {
    public final common.Holder sessionState;
    public final android.content.Context context;

    public AudioSessionHost(common.Holder sessionState, android.content.Context context) {
        this.sessionState = sessionState;
        this.context = context;
    }
}
