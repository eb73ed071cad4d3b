package hls;

/** Sample streams of one HLS rendition; callbackHolder.target is its HlsPeriod. */
public class SampleStreamWrapper {
    public final local.ListenerHolder callbackHolder;

    public SampleStreamWrapper(local.ListenerHolder callbackHolder) {
        this.callbackHolder = callbackHolder;
    }
}
