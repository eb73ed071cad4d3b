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

    /** Sends the config to the collector's listeners (e1.AnalyticsListener). */
    public static void notifyTrackInitialized(analytics.AnalyticsCollector target, AudioTrackConfig config) {
        target.sendEvent(target.currentEventTime(), -1, listener -> ((e1.AnalyticsListener) listener).onAudioTrackInitialized(config));
    }
}
