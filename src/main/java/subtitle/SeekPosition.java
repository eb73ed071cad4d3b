package subtitle;

/** Where to start emitting segments, and whether the earlier ones follow. */
public class SeekPosition {
    public final long startTimeUs;
    public final boolean includeEarlier;

    public SeekPosition(long startTimeUs, boolean includeEarlier) {
        this.startTimeUs = startTimeUs;
        this.includeEarlier = includeEarlier;
    }
}
