package media;

/** Receives subtitle segments (subtitle.SegmentList collects them). */
public interface SegmentConsumer {
    void accept(subtitle.SegmentRange range);
}
