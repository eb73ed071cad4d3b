package media;

/** Scratch description of one period, filled by Timeline.getPeriodByUid. */
public class Period {
    public Object uid;
    /** -1 when the timeline has no period with the uid. */
    public int windowIndex = -1;
    /** Where the period starts inside its window. */
    public long positionInWindowUs;
}
