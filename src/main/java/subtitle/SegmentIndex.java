package subtitle;

import java.util.Collections;
import java.util.List;

/** Subtitle cues by time: from timesUs[i] until the next time, cues.get(i) are shown. */
public class SegmentIndex {
    public final long[] timesUs;
    public final List<List<?>> cues;

    public SegmentIndex(long[] timesUs, List<List<?>> cues) {
        this.timesUs = timesUs;
        this.cues = cues;
    }

    public long timeAt(int index) {
        return timesUs[index];
    }

    public int count() {
        return timesUs.length;
    }

    /** The index of the first time after timeUs, or -1. */
    public int indexAfter(long timeUs) {
        for (int i = 0; i < timesUs.length; i++) {
            if (timesUs[i] > timeUs) {
                return i;
            }
        }
        return -1;
    }

    /** The cues shown at timeUs (empty before the first time). */
    public List<?> itemsAt(long timeUs) {
        int next = indexAfter(timeUs);
        int index = (next == -1 ? timesUs.length : next) - 1;
        return index < 0 ? Collections.emptyList() : cues.get(index);
    }
}
