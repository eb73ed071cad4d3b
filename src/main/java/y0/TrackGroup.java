package y0;

/** A group of tracks, as the formats it offers. */
public class TrackGroup {
    public final java.util.List<playback.FormatInfo> formats;

    public TrackGroup(java.util.List<playback.FormatInfo> formats) {
        this.formats = formats;
    }
}
