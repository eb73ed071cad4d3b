package playback;

/** A media format (mime type, sample rate, channels); also home of the audio-track event helper. */
public class FormatInfo {
    public final String mimeType;
    public final int sampleRate;
    public final int channelCount;

    public FormatInfo(String mimeType, int sampleRate, int channelCount) {
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public static void notifyTrackInitialized(e1.b_2 target, AudioTrackConfig config) {
        target.onAudioTrackInitialized(config);
    }
}
