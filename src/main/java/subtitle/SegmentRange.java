/*
 * One span of subtitle cues: the list shown from startUs, in microseconds, for durationUs; the
 * list is kept as given.
 */
package subtitle;

import java.util.List;

/** Cues shown from startUs for durationUs. */
public class SegmentRange {
    public final long startUs;
    public final long durationUs;
    public final List<?> items;

    public SegmentRange(long startUs, long durationUs, List<?> items) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.items = items;
    }
}
