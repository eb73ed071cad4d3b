package subtitle;

import java.util.ArrayList;

/** Collects the segments it is given, in order. */
public class SegmentList implements media.SegmentConsumer {
    public final ArrayList<SegmentRange> ranges = new ArrayList<>();

    @Override
    public void accept(SegmentRange range) {
        ranges.add(range);
    }
}
