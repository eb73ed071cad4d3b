package playback;

/** Monitor held while an audio track is being released; tag 11 waits for it. */
public class ReleaseSignal {
}
