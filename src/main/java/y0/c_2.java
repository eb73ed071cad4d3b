package y0;

/** A group of tracks, as the formats it offers. */
public class c_2 {
    public final java.util.List<playback.FormatInfo> formats;

    public c_2(java.util.List<playback.FormatInfo> formats) {
        this.formats = formats;
    }
}
