package playback;

/** Configuration of an AudioTrack, reported when the track is initialised. */
public class AudioTrackConfig {
    public final int encoding;
    public final int sampleRate;
    public final int channelMask;

    public AudioTrackConfig(int encoding, int sampleRate, int channelMask) {
        this.encoding = encoding;
        this.sampleRate = sampleRate;
        this.channelMask = channelMask;
    }
}
